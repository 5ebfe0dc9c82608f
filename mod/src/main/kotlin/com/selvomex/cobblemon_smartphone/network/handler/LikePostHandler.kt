/*
 * A like change must pass the feature flag, the LIKE rate limit (30 per 10 s) and the post ban,
 * which blocks liking as well as posting. A false from setLike ends the request, so sending the
 * same like state twice sends nothing the second time. After a change, a new like on someone
 * else's post stores a LIKE notification, pushed only if the author is online. The post then goes
 * to each online player, built for that player.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.network.packet.LikePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Sets or clears the player's like. When it changed, every online player gets the post as they
 * see it, and a new like notifies the author.
 */
object LikePostHandler : ServerNetworkPacketHandler<LikePostPacket> {
    override fun handle(packet: LikePostPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.LIKE)) return@execute
            val data = SocialData.get(server)
            if (data.isPostBanned(uuid)) return@execute
            if (!data.setLike(packet.postId, uuid, packet.liked)) return@execute
            // The post is read after setLike, so the views sent carry the like just set.
            val post = data.postById(packet.postId) ?: return@execute

            // Unlikes and likes on your own post create no notification.
            if (packet.liked && post.authorUuid != uuid) {
                val notif = data.addNotification(post.authorUuid, uuid, player.method_7334().name, SocialNotificationType.LIKE, post.id)
                val author = server.method_3760().method_14602(post.authorUuid)
                if (notif != null && author != null) {
                    PushNotificationPacket(SocialNotificationView.of(notif, server)).sendToPlayer(author)
                }
            }
            server.method_3760().method_14571().forEach { viewer ->
                FeedPostUpdatePacket(0L, SocialPostView.of(post, viewer.method_5667(), server)).sendToPlayer(viewer)
            }
        }
    }
}
