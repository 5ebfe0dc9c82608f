/*
 * Accepts a player's comment on a feed post and runs all of its work on the server thread. The
 * comment is rejected, in order, when social features are off, when the player is banned from
 * posting, when the request limiter refuses, or when the per-player cooldown hasn't elapsed.
 * Accepted text is trimmed, cut to the configured length and stored through SocialData, and the
 * time is recorded in lastComment. Every online player then gets a refreshed post view and the
 * post's comment list, and the author and any mentioned players get notifications.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.AddCommentPacket
import com.selvomex.cobblemon_smartphone.network.packet.CommentsListPacket
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialMentionHelper
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import java.util.UUID

import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server handler for [AddCommentPacket].
 *
 * Checks the config flag, moderation ban, rate limit and cooldown before
 * persisting the comment. Success isn't acknowledged with a dedicated packet —
 * the `FeedPostUpdatePacket` broadcast for the post's comment count plus the
 * live comment list update is the UI feedback.
 */
object AddCommentHandler : ServerNetworkPacketHandler<AddCommentPacket> {

    /** Last successful comment time (seconds) per player UUID. */
    private val lastComment = mutableMapOf<UUID, Long>()

    override fun handle(packet: AddCommentPacket, server: MinecraftServer, player: class_3222) {
        // Running inside server.execute keeps this handler's reads and writes of lastComment and
        // SocialData on the server thread.
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) {
                player.method_7353(
                    class_2561.method_43471("message.nbp.social.disabled").method_54663(ERROR_COLOR), true
                )
                return@execute
            }

            val data = SocialData.get(server)

            if (data.isPostBanned(player.method_5667())) {
                player.method_7353(
                    class_2561.method_43471("message.nbp.social.post_banned").method_54663(ERROR_COLOR), true
                )
                return@execute
            }

            // A refusal from the limiter ends the request with no message to the player, and it
            // happens before the cooldown is checked.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.COMMENT)) return@execute

            val cooldown = CobblemonSmartphone.config.cooldowns.socialComment
            // A cooldown of zero or less turns the check off. With a cooldown of 30, a last
            // comment at second 100 and now at 110, remaining is 20 and that number goes into the
            // message. A player with no entry gets last = 0, so remaining is negative and the
            // comment passes.
            if (cooldown > 0) {
                val now = System.currentTimeMillis() / 1000
                val last = lastComment[player.method_5667()] ?: 0L
                val remaining = cooldown - (now - last)
                if (remaining > 0) {
                    player.method_7353(
                        class_2561.method_43469("message.nbp.social.cooldown", remaining.toInt()).method_54663(ERROR_COLOR), true
                    )
                    return@execute
                }
            }

            val maxLen = CobblemonSmartphone.config.social.maxCommentLength
            // The text is trimmed before it is cut, so leading spaces don't use up the length
            // limit. Whitespace-only text becomes empty and is rejected below.
            val text = packet.text.trim().take(maxLen)
            if (text.isEmpty()) {
                player.method_7353(
                    class_2561.method_43471("message.nbp.social.empty_comment").method_54663(ERROR_COLOR), true
                )
                return@execute
            }

            // An unknown post id or a null result from addComment ends the request silently. The
            // cooldown timestamp is only written after the comment is stored, so a failed attempt
            // doesn't start the cooldown.
            val post = data.postById(packet.postId) ?: return@execute
            data.addComment(post.id, player.method_5667(), player.method_7334().name, text) ?: return@execute
            lastComment[player.method_5667()] = System.currentTimeMillis() / 1000

            // 1. Notify all online players that this post's comment count changed (sends viewer-specific liked status).
            server.method_3760().method_14571().forEach { viewer ->
                FeedPostUpdatePacket(0L, SocialPostView.of(post, viewer.method_5667(), server)).sendToPlayer(viewer)
            }

            // 2. Push a live comment-list update to every currently-online player.
            val commentViews = post.comments.map { SocialCommentView.of(it, server) }
            // The comment list is built once from post.comments, and the same packet instance is
            // sent to each online player.
            val listPacket = CommentsListPacket(postId = post.id, comments = commentViews)
            server.method_3760().method_14571().forEach { viewer -> listPacket.sendToPlayer(viewer) }

            // 3. Comment notification to post author
            if (post.authorUuid != player.method_5667()) {
                // The author is only notified about other players' comments. The notification
                // carries at most the first 50 characters of the comment.
                val notif = data.addNotification(
                    post.authorUuid, player.method_5667(), player.method_7334().name,
                    SocialNotificationType.COMMENT, post.id, text.take(50)
                )
                // A null result means no notification was made, so nothing is pushed. When the
                // author is offline, method_14602 yields null and the push is skipped too.
                if (notif != null) {
                    server.method_3760().method_14602(post.authorUuid)?.let { authorPlayer ->
                        PushNotificationPacket(SocialNotificationView.of(notif, server)).sendToPlayer(authorPlayer)
                    }
                }
            }

            // 4. Mention notifications in comment text
            SocialMentionHelper.extractMentions(text).forEach { name ->
                val mentionedPlayer = server.method_3760().method_14566(name)
                // The online player list is searched first, then the stored profile by name. A
                // name found in neither is skipped.
                val mentionedUuid = mentionedPlayer?.method_5667()
                    ?: data.profileByName(name)?.uuid
                    ?: return@forEach
                // The commenter and the post author are skipped, so nobody is notified about their
                // own mention, and the author doesn't get a mention on top of the comment
                // notification above.
                if (mentionedUuid == player.method_5667() || mentionedUuid == post.authorUuid) return@forEach
                val notif = data.addNotification(
                    mentionedUuid, player.method_5667(), player.method_7334().name,
                    SocialNotificationType.MENTION, post.id, text.take(50)
                )
                if (notif != null) {
                    // Only a mentioned player who is online gets the push. For an offline one,
                    // nothing is sent beyond the addNotification call.
                    mentionedPlayer?.let {
                        PushNotificationPacket(SocialNotificationView.of(notif, server)).sendToPlayer(it)
                    }
                }
            }
        }
    }

    /**
     * Colour given to every error message this handler sends.
     */
    private const val ERROR_COLOR = 0xFD0100
}
