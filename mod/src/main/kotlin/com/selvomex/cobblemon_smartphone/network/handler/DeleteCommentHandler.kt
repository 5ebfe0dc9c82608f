/*
 * A comment is deleted only after checks on the feature flag, the DELETE rate limit shared with
 * post deletion, that the post and comment exist, and that the player wrote it or holds permission
 * level 2. Any failed check ends the request silently. On success every online player gets both
 * the new comment list and the post view rebuilt for them.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.CommentsListPacket
import com.selvomex.cobblemon_smartphone.network.packet.DeleteCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Deletes a comment for its author or an operator, then sends every online player the post's new
 * comment list and comment count.
 */
object DeleteCommentHandler : ServerNetworkPacketHandler<DeleteCommentPacket> {
    private const val OP_PERMISSION_LEVEL = 2

    override fun handle(packet: DeleteCommentPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.DELETE)) return@execute
            val data = SocialData.get(server)
            val post = data.postById(packet.postId) ?: return@execute
            val comment = post.comments.firstOrNull { it.id == packet.commentId } ?: return@execute
            if (comment.authorUuid != player.method_5667() && !player.method_5687(OP_PERMISSION_LEVEL)) return@execute
            data.removeComment(post.id, comment.id) ?: return@execute

            // The comment list does not depend on the viewer, so one packet is built and reused.
            // The post view is built per viewer inside the loop.
            val listPacket = CommentsListPacket(post.id, post.comments.map { SocialCommentView.of(it, server) })
            server.method_3760().method_14571().forEach { viewer ->
                listPacket.sendToPlayer(viewer)
                FeedPostUpdatePacket(0L, SocialPostView.of(post, viewer.method_5667(), server)).sendToPlayer(viewer)
            }
        }
    }
}
