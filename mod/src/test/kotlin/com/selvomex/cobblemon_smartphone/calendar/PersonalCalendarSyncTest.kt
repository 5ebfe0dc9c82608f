/*
 * Saves a personal calendar event from the client and checks that it survives a relog. The saved
 * data includes one event and `use24Hour = false`. The client state is cleared between leaving and
 * rejoining, so both values read afterwards must come back from the server.
 */
package com.selvomex.cobblemon_smartphone.calendar

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class PersonalCalendarSyncTest {
    @Test
    fun `a personal event saved from the client comes back after a relog`() {
        TestHost.start()
        val session = TestHost.Session("calendar-personal-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Brock")
        // Precondition: a fresh player starts with no personal events.
        assertTrue(CalendarClientState.getPersonalData().events.isEmpty())

        val event = CalendarEvent(id = "gym", title = "Pewter Gym rematch", startEpochMillis = 1_900_000_000_000L)
        CalendarClientState.savePersonal(CalendarClientState.getPersonalData().copy(events = listOf(event), use24Hour = false))
        // The tick carries the save to the server before the player leaves.
        session.tick()

        session.leave(player)
        // Clearing the client state before rejoining means the data read afterwards comes from the
        // server.
        CalendarClientState.clear()
        player = session.join(uuid, "Brock")
        val data = CalendarClientState.getPersonalData()
        assertEquals(listOf("Pewter Gym rematch"), data.events.map { it.title })
        assertEquals(false, data.use24Hour)
        session.leave(player)
    }
}
