/*
 * Client-side handler that replays one post change from the server into both local social caches.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import net.minecraft.class_310

/** Applies a post update (or a deletion) to the client's feed and profile caches. */
object FeedPostUpdateHandler : ClientNetworkPacketHandler<FeedPostUpdatePacket> {
    override fun handle(packet: FeedPostUpdatePacket, client: class_310) {
        // This runs on the client thread. The feed cache and then the profile cache each receive
        // the same deletedId and post, so the two views stay in step.
        client.execute {
            SocialFeedCache.applyUpdate(packet.deletedId, packet.post)
            SocialProfileCache.applyPostUpdate(packet.deletedId, packet.post)
        }
    }
}
