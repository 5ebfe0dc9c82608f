package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.network.packet.CommentsListPacket

import net.minecraft.class_310

/**
 * Client handler: receives [CommentsListPacket] pushed by the server whenever a
 * new comment is posted.
 *
 * Simply delegates to [SocialCommentCache].
 */
object CommentsListHandler : ClientNetworkPacketHandler<CommentsListPacket> {
    override fun handle(packet: CommentsListPacket, client: class_310) {
        // There is no thread hop here, so the cache is updated on whichever thread calls handle.
        SocialCommentCache.accept(packet.postId, packet.comments)
    }
}
