/*
 * Answers a client's profile request on the server thread once the social feature flag and the
 * per-player request limiter allow it. sendProfileResponse resolves a display name for the target,
 * corrects a stored profile's name when needed, puts any pinned post first, caps the list and
 * sends views built for the viewer.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ProfileResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfile
import com.selvomex.cobblemon_smartphone.social.SocialProfileView
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID

/** Serves a player's social profile together with their posts. */
object RequestProfileHandler : ServerNetworkPacketHandler<RequestProfilePacket> {

    override fun handle(packet: RequestProfilePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            // Requests over the limit are dropped silently, with no reply to the client.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.REQUEST_PROFILE)) return@execute
            sendProfileResponse(server, player, packet.targetUuid)
        }
    }

    fun sendProfileResponse(server: MinecraftServer, viewer: class_3222, targetUuid: UUID) {
        val data = SocialData.get(server)
        val online = server.method_3760().method_14602(targetUuid)
        // Name lookup order: online player, server profile cache, then the author name on one of their posts
        val fallbackName = online?.method_7334()?.name
            ?: (server.method_3793()?.method_14512(targetUuid)?.orElse(null)?.name
                ?: data.feed().firstOrNull { it.authorUuid == targetUuid }?.authorName.orEmpty())

        val stored = data.findProfile(targetUuid)
        // A profile built here for an unknown target is only used for this reply and is not added
        // to the data.
        val profile = stored ?: SocialProfile(uuid = targetUuid, name = fallbackName)
        // An online player's current name overrides a stale stored one; otherwise only a blank
        // stored name gets filled, and either change is followed by method_80 on the data.
        if (stored != null && online != null && stored.name != online.method_7334().name) {
            stored.name = online.method_7334().name
            data.method_80()
        } else if (stored != null && stored.name.isBlank() && fallbackName.isNotBlank()) {
            stored.name = fallbackName
            data.method_80()
        }

        val userPosts = data.feed().filter { it.authorUuid == targetUuid }
        // A pinned post comes first; the rest keep the order returned by feed()
        val pinnedFirst = if (profile.pinnedPostId > 0) {
            val pinned = userPosts.firstOrNull { it.id == profile.pinnedPostId }
            if (pinned != null) listOf(pinned) + userPosts.filter { it.id != profile.pinnedPostId }
            else userPosts
        } else userPosts
        val viewerUuid = viewer.method_5667()
        val views = pinnedFirst.take(MAX_PROFILE_POSTS).map { SocialPostView.of(it, viewerUuid, server) }
        // The post count is the full total, not the capped list: with 150 posts, 100 views are
        // sent but the count is 150.
        ProfileResponsePacket(
            SocialProfileView.of(profile, viewerUuid, userPosts.size, online != null, server),
            views,
        ).sendToPlayer(viewer)
    }

    private const val MAX_PROFILE_POSTS = 100
}
