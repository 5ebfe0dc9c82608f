/*
 * Handles a client request to pin a post: on the server thread it checks the social feature flag
 * and the per-player rate limit, stores the pin in SocialData, then sends the player's own profile
 * back so the client sees the new pin.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.PinPostPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Client → server. Set the player's pinned post. */
object PinPostHandler : ServerNetworkPacketHandler<PinPostPacket> {
    override fun handle(packet: PinPostPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // Requests are dropped silently when the social feature is off.
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            // A throttled request gets no reply at all.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.PIN_POST)) return@execute

            val data = SocialData.get(server)
            data.setPinnedPost(player.method_5667(), player.method_7334().name, packet.postId)

            // Echo the new pin set back through profile response.
            RequestProfileHandler.sendProfileResponse(server, player, player.method_5667())
        }
    }
}
