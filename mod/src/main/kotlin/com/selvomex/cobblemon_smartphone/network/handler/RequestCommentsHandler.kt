/*
 * Returns the comments of one post to the requesting player, after the feature flag and rate
 * limiter checks. If the post is not found, the client still gets a reply with an empty list.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.CommentsListPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestCommentsPacket
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestCommentsHandler : ServerNetworkPacketHandler<RequestCommentsPacket> {
    override fun handle(packet: RequestCommentsPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.REQUEST_COMMENTS)) return@execute
            val data = SocialData.get(server)
            val post = data.postById(packet.postId)
            // This gives an empty list when postById returns null or the post has no comment list,
            // instead of skipping the reply.
            val views = post?.comments?.map { SocialCommentView.of(it, server) } ?: emptyList()
            // Echoing packet.postId lets the client match the list to the post it asked about.
            CommentsListPacket(packet.postId, views).sendToPlayer(player)
        }
    }
}
