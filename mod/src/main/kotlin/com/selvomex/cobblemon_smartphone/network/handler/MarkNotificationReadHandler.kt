package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.MarkNotificationReadPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Marks one of the player's notifications read, or all of them for [ALL]. */
object MarkNotificationReadHandler : ServerNetworkPacketHandler<MarkNotificationReadPacket> {
    /** Notification ids start at 1, so this id stands for "every notification". */
    const val ALL = 0L

    override fun handle(packet: MarkNotificationReadPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.MARK_READ)) return@execute
            SocialData.get(server).markNotificationsRead(
                player.method_5667(),
                packet.notificationId.takeIf { it != ALL }
            )
        }
    }
}
