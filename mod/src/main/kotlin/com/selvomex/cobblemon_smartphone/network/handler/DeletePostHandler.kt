/*
 * A post is deleted only when social is on, the DELETE limit (shared with comment deletion) has
 * room, the post exists, and the player is its author or has permission level 2. Otherwise the
 * request is ignored without a message. A removal is broadcast as a FeedPostUpdatePacket carrying
 * the post id and a null view, one packet reused for every online player.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.DeletePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Deletes a post for its author or an operator, and tells every online client it is gone. */
object DeletePostHandler : ServerNetworkPacketHandler<DeletePostPacket> {
    private const val OP_PERMISSION_LEVEL = 2

    override fun handle(packet: DeletePostPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.DELETE)) return@execute
            val data = SocialData.get(server)
            val post = data.postById(packet.postId) ?: return@execute
            if (post.authorUuid != player.method_5667() && !player.method_5687(OP_PERMISSION_LEVEL)) return@execute
            data.removePost(post.id) ?: return@execute
            val update = FeedPostUpdatePacket(post.id, null)
            server.method_3760().method_14571().forEach { update.sendToPlayer(it) }
        }
    }
}
