/*
 * Sends upserts and deletes of a server calendar event from two players' phones. Only the player
 * given permission level 2 changes the server list, which the joined client sees. Lance's upsert
 * with `announceInSocial` also posts one entry to the social feed. The non-operator's upsert and
 * delete leave the list as it was.
 */
package com.selvomex.cobblemon_smartphone.calendar

import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.network.packet.DeleteServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpsertServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class ServerCalendarFromPhoneTest {
    @Test
    fun `an operator's phone schedules an announced server event and removes it, a player's cannot`() {
        TestHost.start()
        val session = TestHost.Session("calendar-phone-world")
        val me = session.join(UUID.randomUUID(), "Ash")
        val lance = SocialSession.Other(session.server, UUID.randomUUID(), "Lance")
        // Lance gets permission level 2. Gary keeps the default and is expected to be refused.
        lance.player.setPermissionLevel(2)
        val gary = SocialSession.Other(session.server, UUID.randomUUID(), "Gary")

        // `worldDay` 4 in the evening period. The announcement below shows it as day 5.
        val event = CalendarEvent(id = "league", title = "Dragon tournament", clockMode = CalendarClockMode.WORLD_TIME,
            worldDay = 4, worldPeriod = WorldTimePeriod.EVENING, category = CalendarCategory.TOURNAMENT)
        gary.send(UpsertServerCalendarEventPacket(event, announceInSocial = true))
        session.tick()
        // Gary's upsert reached the server on the tick but left no event for the client.
        assertTrue(CalendarClientState.getServerEvents().isEmpty())

        lance.send(UpsertServerCalendarEventPacket(event, announceInSocial = true))
        session.tick()
        // The stored author is the sender, Lance.
        assertEquals(listOf("Dragon tournament" to "Lance"), CalendarClientState.getServerEvents().map { it.title to it.authorName })
        // `worldDay` 4 is shown as "World Day 5 (evening)". `single()` also proves that Gary's
        // refused upsert posted nothing.
        assertEquals("[Calendar] Dragon tournament\nWorld Day 5 (evening)", SocialData.get(session.server).feed().single().text)

        gary.send(DeleteServerCalendarEventPacket("league"))
        session.tick()
        // After Gary's delete, the event is still there.
        assertEquals(1, CalendarClientState.getServerEvents().size)
        lance.send(DeleteServerCalendarEventPacket("league"))
        session.tick()
        assertTrue(CalendarClientState.getServerEvents().isEmpty())
        session.leave(me)
    }
}
