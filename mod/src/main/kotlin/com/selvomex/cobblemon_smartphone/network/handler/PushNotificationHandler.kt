/*
 * Caches a server-pushed notification in SocialNotificationCache only when the local mute
 * preferences allow its type and its actor is not in MutedPlayers, then plays a sound if sound is
 * enabled.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.MutedPlayers
import com.selvomex.cobblemon_smartphone.client.social.SocialMute
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import net.minecraft.class_310

/**
 * Server pushed a notification.
 * Respect the mute prefs before showing — we received it, but the player opted out locally.
 */
object PushNotificationHandler : ClientNetworkPacketHandler<PushNotificationPacket> {
    override fun handle(packet: PushNotificationPacket, client: class_310) {
        val notif = packet.notification
        // Both checks must pass; a blocked notification is neither cached nor sounded.
        val allowed = SocialMute.prefs.allowsNotification(notif.type) &&
            !MutedPlayers.contains(notif.actorUuid)
        if (!allowed) return

        SocialNotificationCache.push(notif)

        if (SocialMute.prefs.allowsSound()) {
            // With no local player the sound is skipped, but the notification has already been
            // cached.
            client.field_1724?.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.35f, 1.5f)
        }
    }
}
