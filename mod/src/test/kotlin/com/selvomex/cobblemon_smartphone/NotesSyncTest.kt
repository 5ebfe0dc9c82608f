/*
 * Runs a notes round trip on the test host. The client sends notes, and the server keeps them in
 * the player's saved preferences. After the player leaves and rejoins, the client's note state is
 * filled again from what the server sends back.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.NotesClientState
import com.selvomex.cobblemon_smartphone.network.packet.SaveNotesPacket
import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import com.selvomex.cobblemon_smartphone.util.SmartphoneNote
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class NotesSyncTest {
    @Test
    fun `notes sent from the client are saved with the player and come back on the next join`() {
        TestHost.start()
        val session = TestHost.Session("notes-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Ash")
        // A fresh random UUID has no saved data, so the client starts with no notes.
        assertTrue(NotesClientState.getNotes().isEmpty())

        SaveNotesPacket(listOf(SmartphoneNote("n1", "Route 1", "Catch a Pidgey", updatedAt = 5L))).sendToServer()
        session.tick()
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        assertTrue(prefs.method_10545("notes"))

        // Logging out writes the player's data to the world folder; the next join reads it and
        // the server sends the notes back to the client.
        session.leave(player)
        // The client cache is cleared first, so the later assertion can only pass from notes the
        // server sends on the new join.
        NotesClientState.clear()
        player = session.join(uuid, "Ash")
        assertEquals(listOf("Route 1"), NotesClientState.getNotes().map { it.title })
        session.leave(player)
    }
}
