/*
 * Records a player's vote in a poll post and, when SocialData accepts it, sends the updated post
 * to every player on the player list. The checks run in order on the server thread: social feature
 * switch, rate limit, post ban, then the vote itself.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.network.packet.VotePollPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView

import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object VotePollHandler : ServerNetworkPacketHandler<VotePollPacket> {
    override fun handle(packet: VotePollPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            // Poll votes use the rate-limit allowance of the LIKE action.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.LIKE)) return@execute
            val data = SocialData.get(server)
            if (data.isPostBanned(player.method_5667())) return@execute
            // A false result sends nothing, so clients are only updated after an accepted vote.
            if (data.votePoll(packet.postId, player.method_5667(), packet.optionIndex)) {
                val post = data.postById(packet.postId) ?: return@execute
                // Each receiver gets its own SocialPostView built with that receiver's id, because
                // the view takes the viewer as an argument. The first argument is always 0L.
                server.method_3760().method_14571().forEach { receiver ->
                    FeedPostUpdatePacket(0L, SocialPostView.of(post, receiver.method_5667(), server)).sendToPlayer(receiver)
                }
            }
        }
    }
}
