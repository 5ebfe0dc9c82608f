package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.network.packet.ProfileResponsePacket
import net.minecraft.class_310

/** Hands a received profile and its posts to the client-side profile cache. */
object ProfileResponseHandler : ClientNetworkPacketHandler<ProfileResponsePacket> {
    override fun handle(packet: ProfileResponsePacket, client: class_310) {
        // Runs the cache update through the client's execute rather than directly where the packet
        // was handled.
        client.execute { SocialProfileCache.accept(packet.profile, packet.posts) }
    }
}
