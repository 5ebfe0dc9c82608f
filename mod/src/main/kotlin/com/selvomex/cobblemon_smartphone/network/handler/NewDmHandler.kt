package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.MutedPlayers
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialMute
import com.selvomex.cobblemon_smartphone.network.packet.NewDmPacket
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * Server pushed an incoming DM.
 *
 * If it landed in the currently open thread → nothing more to do.
 * Otherwise → increment unread counter and fire an action-bar alert (suppressed by mute prefs).
 * The "sound" pref only governs the sound; the action-bar still shows for non-muted senders.
 */
object NewDmHandler : ClientNetworkPacketHandler<NewDmPacket> {
    override fun handle(packet: NewDmPacket, client: class_310) {
        // With no local player the handler stops here, before the cache sees the message, so it is
        // not stored at all.
        val player = client.field_1724 ?: return
        val landedInOpenThread = SocialDmCache.acceptIncoming(packet.otherUuid, packet.message)
        if (landedInOpenThread) return  // Already on-screen; no need to badge or alert.

        // Sender is the local player → no badge or alert for our own message.
        if (packet.message.senderUuid == player.method_5667()) return

        // The badge counter rises before the mute checks, so muting suppresses only the alert,
        // never the unread count.
        SocialDmCache.unreadTotal = SocialDmCache.unreadTotal + 1
        // Respect mute prefs + per-player mute before alerting
        if (!SocialMute.prefs.allowsDmAlert()) return
        if (MutedPlayers.contains(packet.message.senderUuid)) return

        // Sound has its own pref; when it is off, the action-bar text below still appears.
        if (SocialMute.prefs.allowsSound()) {
            player.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.4f, 1.4f)
        }
        player.method_7353(
            class_2561.method_43469("message.nbp.social.new_dm", packet.otherName),
            true,
        )
    }
}
