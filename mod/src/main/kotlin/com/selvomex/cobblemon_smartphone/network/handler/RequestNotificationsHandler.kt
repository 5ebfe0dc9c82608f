/*
 * Sends the requesting player their notification list after the feature flag and rate limiter
 * checks. Each stored notification is turned into a view for the client.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.NotificationListPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestNotificationsPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestNotificationsHandler : ServerNetworkPacketHandler<RequestNotificationsPacket> {
    override fun handle(packet: RequestNotificationsPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.REQUEST_NOTIFICATIONS)) return@execute
            val data = SocialData.get(server)
            // Only notifications stored for the requester's own id are read, in the order
            // notificationsFor returns them.
            val views = data.notificationsFor(player.method_5667()).map { SocialNotificationView.of(it, server) }
            NotificationListPacket(views).sendToPlayer(player)
        }
    }
}
