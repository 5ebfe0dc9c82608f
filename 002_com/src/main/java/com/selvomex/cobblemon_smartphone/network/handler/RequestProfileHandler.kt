/*
 * Answers a client's request for another player's profile. The work runs on the server's executor,
 * and it stops silently if the social feature is off or the rate limiter refuses the requester.
 * Otherwise it collects the target's stored profile and every feed post they wrote. It sends both
 * back in one ProfileResponsePacket, with each view built for the requesting player.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ProfileResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestProfileHandler : ServerNetworkPacketHandler<RequestProfilePacket> {
    override fun handle(packet: RequestProfilePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.REQUEST_PROFILE)) return@execute
            val data = SocialData.get(server)
            // online is true only when the lookup on method_3760() returns a non-null entry for
            // the target id.
            val online = server.method_3760().method_14602(packet.targetUuid) != null
            val profile = data.profileFor(packet.targetUuid)
            // The posts keep the order that feed() returns them in, and only posts whose
            // authorUuid equals the target are kept.
            val posts = data.feed().filter { it.authorUuid == packet.targetUuid }
            val viewer = player.method_5667()
            val postViews = posts.map { SocialPostView.of(it, viewer, server) }
            // posts.size is passed as the post count, so the profile's count always matches the
            // number of post views sent alongside it.
            val profileView = SocialProfileView.of(profile, viewer, posts.size, online, server)
            ProfileResponsePacket(profileView, postViews).sendToPlayer(player)
        }
    }
}
