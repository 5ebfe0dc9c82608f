/*
 * Serves one page of the social feed. The page can be narrowed to posts from followed authors and
 * to one hashtag, and a post id marks where the page starts. handle only applies the rate limiter
 * and then delegates to sendPage. sendPage is public and does the feature-flag check itself, so
 * other callers can push a page without going through the limiter.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.FeedPagePacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestFeedPagePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialTagHelper
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestFeedPageHandler : ServerNetworkPacketHandler<RequestFeedPagePacket> {
    override fun handle(packet: RequestFeedPagePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.FEED_PAGE)) return@execute
            sendPage(server, player, packet.beforeId, packet.followingOnly, packet.hashtag)
        }
    }

    fun sendPage(
        server: MinecraftServer,
        player: class_3222,
        beforeId: Long,
        followingOnly: Boolean = false,
        hashtag: String? = null
    ) {
        if (!CobblemonSmartphone.config.features.enableSocial) return
        // The configured size is clamped, so 0 becomes 1 and 500 becomes 100.
        val pageSize = CobblemonSmartphone.config.social.feedPageSize.coerceIn(1, 100)
        val data = SocialData.get(server)
        val feed = data.feed()
        val byFriends = if (followingOnly) {
            val profile = data.profileFor(player.method_5667())
            // The viewer's own posts stay in the following-only feed next to posts from authors in
            // their following set.
            feed.filter { it.authorUuid in profile.following || it.authorUuid == player.method_5667() }
        } else {
            feed
        }
        val byTag = if (hashtag.isNullOrBlank()) {
            byFriends
        } else {
            // A leading # and surrounding spaces are stripped, so "#Pikachu " is matched as
            // "Pikachu".
            val clean = hashtag.removePrefix("#").trim()
            byFriends.filter { SocialTagHelper.hasHashtag(it.text, clean) }
        }
        // A beforeId of zero or less means the first page; otherwise only posts with an id below
        // the cursor remain.
        val cursorPosts = if (beforeId <= 0L) byTag else byTag.filter { it.id < beforeId }
        val slice = cursorPosts.take(pageSize)
        val viewer = player.method_5667()
        val views = slice.map { SocialPostView.of(it, viewer, server) }
        // For example, with 25 posts left after filtering and a page size of 20, 20 views are sent
        // and hasMore is true.
        val hasMore = cursorPosts.size > views.size
        // The last flag is true only when a cursor was given, which marks this as a follow-up page
        // rather than the first one.
        FeedPagePacket(views, hasMore, beforeId > 0L).sendToPlayer(player)
    }
}
