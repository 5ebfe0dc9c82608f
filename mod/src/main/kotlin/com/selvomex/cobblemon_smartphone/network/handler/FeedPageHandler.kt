package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.network.packet.FeedPagePacket
import net.minecraft.class_310

/** A feed page from the server goes into the feed cache. */
object FeedPageHandler : ClientNetworkPacketHandler<FeedPagePacket> {
    override fun handle(packet: FeedPagePacket, client: class_310) {
        client.execute { SocialFeedCache.accept(packet.posts, packet.hasMore, packet.append) }
    }
}
