/*
 * Toggles whether the sending player follows a target, on the server thread and only when the
 * social feature is on and the rate limiter allows it. SocialData records the change and reports
 * whether the sender now follows the target. If so, a FOLLOW notification is stored for the target
 * and pushed to them when they are found on the player list. In every case that passes the checks,
 * the sender then gets the target's refreshed profile.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView

import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object ToggleFollowHandler : ServerNetworkPacketHandler<ToggleFollowPacket> {
    override fun handle(packet: ToggleFollowPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.TOGGLE_FOLLOW)) return@execute
            val data = SocialData.get(server)
            val targetPlayer = server.method_3760().method_14602(packet.targetUuid)
            // When the player-list lookup gives null, the name comes from the profile SocialData
            // keeps for that id instead.
            val targetName = targetPlayer?.method_7334()?.name ?: data.profileFor(packet.targetUuid).name
            val isNowFollowing = data.toggleFollow(player.method_5667(), player.method_7334().name, packet.targetUuid, targetName)
            // Only a new follow creates a notification; an unfollow sends nothing to the target.
            if (isNowFollowing) {
                val notif = data.addNotification(packet.targetUuid, player.method_5667(), player.method_7334().name, SocialNotificationType.FOLLOW)
                // A null from addNotification or a target not found on the player list skips the
                // push.
                if (notif != null && targetPlayer != null) {
                    PushNotificationPacket(SocialNotificationView.of(notif, server)).sendToPlayer(targetPlayer)
                }
            }
            // This also runs after an unfollow, so the sender's view of the target refreshes in
            // both directions.
            RequestProfileHandler.sendProfileResponse(server, player, packet.targetUuid)
        }
    }
}
