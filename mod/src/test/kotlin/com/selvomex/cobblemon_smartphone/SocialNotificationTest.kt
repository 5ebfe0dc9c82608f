/*
 * Tests the notification path from server to client. Actions by another player create stored
 * notifications for Ash, and those are pushed live to SocialNotificationCache. Ash's choices
 * travel back to the server: read marks, mutes and which notification kinds are held back. Two
 * tests leave and rejoin to show that mutes, settings and unread items come back from the server
 * rather than staying in client memory.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.social.MutedPlayers
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialMute
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.MutePlayerPacket
import com.selvomex.cobblemon_smartphone.network.packet.SaveSocialMutePacket
import com.selvomex.cobblemon_smartphone.network.packet.SendDmPacket
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialNotificationTest {
    @Test
    fun `notifications arrive live and in the list, and marking all read is saved`() {
        val s = SocialSession("social-notifications")
        // Misty following Ash is the only action here, so exactly one notification is expected.
        s.join("Misty").send(ToggleFollowPacket(s.meUuid))
        s.tick()
        // The count is already 1 before any refresh, so the push arrives live.
        assertEquals(1, SocialNotificationCache.unreadCount)

        // refresh asks the server for the full list, which arrives on the next tick.
        SocialNotificationCache.refresh()
        s.tick()
        assertEquals(listOf(SocialNotificationType.FOLLOW), SocialNotificationCache.notifications().map { it.type })

        // markAllRead sends the change to the server. The tick lets the server store it and send
        // back the new count.
        SocialNotificationCache.markAllRead()
        s.tick()
        assertEquals(0, SocialNotificationCache.unreadCount)
        // This checks the stored notifications on the server, not just the client count.
        assertTrue(SocialData.get(s.server).notificationsFor(s.meUuid).all { it.read })
    }

    @Test
    fun `a muted player's notifications are not kept, and the mute comes back on the next join`() {
        val s = SocialSession("social-mute")
        val misty = s.join("Misty")
        // toggle flips Ash's local mute list and returns the new state, which the packet sends to
        // the server.
        MutePlayerPacket(misty.uuid, MutedPlayers.toggle(misty.uuid)).sendToServer()
        s.tick()

        misty.send(ToggleFollowPacket(s.meUuid))
        s.tick()
        assertEquals(0, SocialNotificationCache.unreadCount)
        // The server stores nothing from the muted player, not merely hiding it on the client.
        assertTrue(SocialData.get(s.server).notificationsFor(s.meUuid).isEmpty())

        s.session.leave(s.me)
        // The local mute list is emptied before rejoining. So the contains check below can only
        // pass if the join restores it from the server.
        MutedPlayers.replaceAll(emptyList())
        s.session.join(s.meUuid, "Ash")
        assertTrue(MutedPlayers.contains(misty.uuid))
    }

    @Test
    fun `notification settings are saved with the player and hold back the kinds turned off`() {
        val s = SocialSession("social-notif-settings")
        // update applies the change to the local prefs and returns them for the packet, turning
        // off only likes.
        SaveSocialMutePacket(SocialMute.update { it.copy(likes = false) }).sendToServer()
        s.tick()
        s.session.leave(s.me)
        // likes is set back to true locally so that the false seen after the join must come from
        // the server.
        SocialMute.prefs = SocialMute.prefs.copy(likes = true)
        s.session.join(s.meUuid, "Ash")
        assertFalse(SocialMute.prefs.likes)

        CreatePostPacket("Like this").sendToServer()
        s.tick()
        val misty = s.join("Misty")
        // The like targets the only post in the feed, Ash's own.
        misty.send(LikePostPacket(SocialData.get(s.server).feed().single().id, true))
        misty.send(ToggleFollowPacket(s.meUuid))
        s.tick()
        // The like is held back and the follow still arrives, so the list holds only FOLLOW.
        assertEquals(listOf(SocialNotificationType.FOLLOW), SocialNotificationCache.notifications().map { it.type })
    }

    @Test
    fun `a follow and a DM received while away are unread at the next join`() {
        val s = SocialSession("social-away")
        // Ash leaves before Misty acts, so both of her actions happen while he is away.
        s.session.leave(s.me)
        val misty = s.join("Misty")
        misty.send(ToggleFollowPacket(s.meUuid))
        misty.send(SendDmPacket(s.meUuid, "Gym at noon?"))
        // Only the server ticks here, since Ash's client is not connected.
        s.server.tick()
        s.session.join(s.meUuid, "Ash")
        s.tick()
        // The follow shows as one unread notification and the DM as one unread message, both
        // counted at the next join.
        assertEquals(1, SocialNotificationCache.unreadCount)
        assertEquals(1, SocialDmCache.unreadTotal)
    }
}
