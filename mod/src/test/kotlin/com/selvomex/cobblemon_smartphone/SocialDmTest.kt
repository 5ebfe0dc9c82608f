/*
 * Drives direct messages through a SocialSession. A second player sends to the session's own
 * player, and the tests check the client's DM cache, the alerts shown on screen, the packets the
 * sender receives and the thread the server stores.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.network.packet.NewDmPacket
import com.selvomex.cobblemon_smartphone.network.packet.SendDmPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpdateProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.ThreadKey
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialDmTest {
    @Test
    fun `a direct message alerts the recipient, lists the thread as unread and opening it reads it`() {
        val s = SocialSession("social-dm")
        val misty = s.join("Misty")
        misty.send(SendDmPacket(s.meUuid, "Meet me at the gym"))
        s.tick()
        assertEquals(1, SocialDmCache.unreadTotal)
        assertTrue("New message from Misty" in s.shown)
        // The sender gets exactly one NewDmPacket back, naming the recipient as the other side of
        // the thread.
        assertEquals(s.meUuid, misty.all<NewDmPacket>().single().otherUuid)

        // Threads are listed only after a refresh request and a tick that carries the server's
        // answer.
        SocialDmCache.refreshThreads()
        s.tick()
        val thread = SocialDmCache.threads().single()
        assertEquals("Misty", thread.otherName)
        assertEquals("Meet me at the gym", thread.preview)
        assertEquals(1, thread.unreadCount)

        SocialDmCache.openThread(misty.uuid)
        s.tick()
        assertEquals(listOf("Meet me at the gym"), SocialDmCache.messagesFor(misty.uuid).map { it.text })
        assertEquals(0, SocialDmCache.unreadTotal)
        // Opening the thread marks it read both in the client cache and in the server's
        // SocialData, which is looked up by the key built from both UUIDs.
        assertEquals(0, SocialData.get(s.server).thread(ThreadKey.of(s.meUuid, misty.uuid))!!.unreadCount(s.meUuid))
    }

    @Test
    fun `a player who takes DMs from mutual follows only is not written to by others`() {
        val s = SocialSession("social-dm-mutual")
        // The profile update is sent and ticked before Misty joins, so the mutual-only setting is
        // already in force when her message arrives.
        UpdateProfilePacket(bio = "", favoritePartySlot = -1, dmMutualOnly = true).sendToServer()
        s.tick()
        val misty = s.join("Misty")
        misty.send(SendDmPacket(s.meUuid, "Hello?"))
        s.tick()
        assertEquals(0, SocialDmCache.unreadTotal)
        assertTrue(misty.shown.any { "only takes messages from mutual follows" in it })
    }
}
