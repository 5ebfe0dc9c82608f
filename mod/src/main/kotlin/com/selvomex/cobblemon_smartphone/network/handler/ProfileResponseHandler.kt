package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialProfileCache
import com.selvomex.cobblemon_smartphone.network.packet.ProfileResponsePacket
import net.minecraft.class_310

/**
 * Server returned a profile and its posts.
 *
 * Populates [SocialProfileCache] and refreshes the author's display name
 * and status in [SocialFeedCache].
 */
object ProfileResponseHandler : ClientNetworkPacketHandler<ProfileResponsePacket> {
    override fun handle(packet: ProfileResponsePacket, client: class_310) {
        client.execute {
            SocialProfileCache.accept(packet.profile, packet.posts)
            // Runs after the profile cache is filled. Feed posts already cached for this author
            // take the new name and status, so they don't keep stale values.
            SocialFeedCache.updateAuthorProfile(
                packet.profile.uuid,
                packet.profile.displayName,
                packet.profile.status,
            )
        }
    }
}
