/*
 * Runs the calendar add command as an operator and as a plain client. The operator's event reaches
 * the joined client and the other player's sync packets. The plain client's command is refused
 * with an "Unknown or incomplete command" message. The server data then still lists one event. A
 * new server built on the same game directory reads that event back after a stop.
 */
package com.selvomex.cobblemon_smartphone.calendar

import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class ServerCalendarCommandTest {
    @Test
    fun `an operator's calendar add reaches every player and a non-operator is refused, and the event outlives a restart`() {
        TestHost.start()
        val session = TestHost.Session("calendar-command-world")
        val shown = mutableListOf<String>()
        // Every message shown on the client is collected, so the refusal text can be checked.
        session.client.messageSink = java.util.function.BiConsumer { message, _ -> shown += message.string }
        val me = session.join(UUID.randomUUID(), "Ash")
        val oak = SocialSession.Other(session.server, UUID.randomUUID(), "Oak")
        // Permission level 2 lets Oak run the add command.
        oak.player.setPermissionLevel(2)

        // Runs the add command from Oak's own command source, with a real date, a quoted "18:30"
        // time and the category tournament.
        session.server.method_3734().method_44252(oak.player.method_5671(), "smartphone calendar add real 2030-05-01 \"18:30\" tournament Indigo League")
        session.tick()
        // `single()` fails unless exactly one event reached the joined client.
        val event = CalendarClientState.getServerEvents().single()
        assertEquals("Indigo League" to CalendarCategory.TOURNAMENT, event.title to event.category)
        assertEquals("Oak", event.authorName)
        // Oak's latest sync packet also lists the event, so the event reached a second player too.
        assertEquals(listOf("Indigo League"), oak.all<SyncServerCalendarPacket>().last().events.map { it.title })

        // The joined client has no permission level set, so its own add must be refused.
        session.client.method_1562().method_45730("smartphone calendar add world 3 night event Moon watch")
        session.tick()
        assertEquals(listOf("Indigo League"), CalendarServerData.get(session.server).listEvents().map { it.title })
        // The message is passed as the assertion's text, so a failure shows what was actually
        // shown.
        assertTrue(shown.single().startsWith("Unknown or incomplete command"), shown.toString())
        session.leave(me)

        // The server is stopped first, so the new server loads the saved event from the same world
        // directory.
        session.server.stop()
        val restarted = MinecraftServer(TestHost.gameDir.resolve("calendar-command-world"))
        assertEquals(listOf("Indigo League"), CalendarServerData.get(restarted).listEvents().map { it.title })
    }
}
