/*
 * A new post passes fixed gates in order: feature flag, post ban, the POST rate limit (5 per 10
 * s), then the per-player cooldown kept in lastPost, and each can end the request early. Only then
 * is content built and checked for emptiness. The post is stored with SocialData.addPost, lastPost
 * is stamped, and each online player gets a view made for their own UUID. Mentions are resolved
 * last, against online players first and stored profiles second.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.util.party
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.CreatePostPacket
import com.selvomex.cobblemon_smartphone.network.packet.FeedPostUpdatePacket
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import com.selvomex.cobblemon_smartphone.social.PokemonAttachment
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialMentionHelper
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import com.selvomex.cobblemon_smartphone.social.SocialPoll
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import java.util.UUID
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server handler for [CreatePostPacket]: checks the feature flag, post ban, rate limit and post
 * cooldown, cuts the text to the configured length, attaches a party Pokémon, a poll or a photo
 * the player uploaded, then stores the post and sends it to every online player (their clients put
 * it at the top of the feed). Mentioned players get a MENTION notification.
 */
object CreatePostHandler : ServerNetworkPacketHandler<CreatePostPacket> {
    private const val ERROR_COLOR = 0xFD0100
    /**
     * Poll limits used by buildPoll: longer texts are cut, not refused, and options beyond the
     * fourth are dropped.
     */
    private const val MAX_POLL_QUESTION_LENGTH = 100
    private const val MAX_POLL_OPTION_LENGTH = 40
    private const val MAX_POLL_OPTIONS = 4

    /** Last successful post time (seconds) per player. */
    private val lastPost = mutableMapOf<UUID, Long>()

    override fun handle(packet: CreatePostPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) {
                player.method_7353(class_2561.method_43471("message.nbp.social.disabled").method_54663(ERROR_COLOR), true)
                return@execute
            }
            val uuid = player.method_5667()
            val data = SocialData.get(server)
            if (data.isPostBanned(uuid)) {
                player.method_7353(class_2561.method_43471("message.nbp.social.post_banned").method_54663(ERROR_COLOR), true)
                return@execute
            }
            // Unlike the ban and cooldown checks, an over-limit post is dropped with no message.
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.POST)) return@execute

            val cooldown = CobblemonSmartphone.config.cooldowns.socialPost
            // Seconds, to match the cooldown setting and the values stored in lastPost.
            val now = System.currentTimeMillis() / 1000
            // With no entry the last post counts as 0, so remaining is far below zero and the
            // check passes. Example: cooldown 30, last post at 1000, now 1012 gives remaining 18,
            // which is shown in the message.
            val remaining = cooldown - (now - (lastPost[uuid] ?: 0L))
            // A cooldown of 0 or less turns the check off.
            if (cooldown > 0 && remaining > 0) {
                player.method_7353(
                    class_2561.method_43469("message.nbp.social.cooldown", remaining.toInt()).method_54663(ERROR_COLOR), true
                )
                return@execute
            }

            // Text is trimmed before it is cut. coerceAtLeast(1) keeps a configured length of 0 or
            // below from cutting every text to nothing.
            val text = packet.text.trim().take(CobblemonSmartphone.config.social.maxPostLength.coerceAtLeast(1))
            // A slot outside 0..5 or an empty slot both mean no Pokémon attachment, not an error.
            val attachment = if (packet.partySlot in 0..5) {
                player.party().get(packet.partySlot)?.let { PokemonAttachment.fromPokemon(it) }
            } else null
            val poll = buildPoll(packet.pollQuestion, packet.pollOptions)
            // A photo id that claim does not resolve just leaves the post without a photo.
            val photo = packet.photoId?.let { SocialPhotoStore.claim(server, uuid, it) }
            // Whitespace-only text is already empty after trimming, so it does not count as
            // content.
            if (text.isEmpty() && attachment == null && poll == null && photo == null) {
                player.method_7353(class_2561.method_43471("message.nbp.social.empty_post").method_54663(ERROR_COLOR), true)
                return@execute
            }

            val name = player.method_7334().name
            val post = data.addPost(uuid, name, text, photo, attachment, poll)
            // The stamp is set only after the post is stored, so refused or empty attempts do not
            // start the cooldown.
            lastPost[uuid] = now

            server.method_3760().method_14571().forEach { viewer ->
                FeedPostUpdatePacket(0L, SocialPostView.of(post, viewer.method_5667(), server)).sendToPlayer(viewer)
            }

            // Mentions come from the cut text, so a name past the length limit is not notified.
            SocialMentionHelper.extractMentions(text).forEach { mentioned ->
                val mentionedPlayer = server.method_3760().method_14566(mentioned)
                // A name with neither an online player nor a stored profile is skipped.
                val mentionedUuid = mentionedPlayer?.method_5667() ?: data.profileByName(mentioned)?.uuid ?: return@forEach
                if (mentionedUuid == uuid) return@forEach
                // A null result means no notification was stored (as when the recipient muted the
                // author). Offline recipients have it stored but get no push.
                val notif = data.addNotification(
                    mentionedUuid, uuid, name, SocialNotificationType.MENTION, post.id, text.take(50)
                ) ?: return@forEach
                mentionedPlayer?.let { PushNotificationPacket(SocialNotificationView.of(notif, server)).sendToPlayer(it) }
            }
        }
    }

    /** A poll needs a question and two distinct non-blank options; extra options are dropped. */
    private fun buildPoll(question: String, options: List<String>): SocialPoll? {
        val cleanQuestion = question.trim().take(MAX_POLL_QUESTION_LENGTH)
        // Options are cut before distinct(), so two options equal in their first 40 characters
        // collapse into one. Example: [" Red ", "Red", "", "Blue"] becomes ["Red", "Blue"].
        // Matching is case-sensitive, so "Red" and "red" stay as two options.
        val cleanOptions = options.map { it.trim().take(MAX_POLL_OPTION_LENGTH) }
            .filter { it.isNotEmpty() }
            .distinct()
            .take(MAX_POLL_OPTIONS)
        if (cleanQuestion.isEmpty() || cleanOptions.size < 2) return null
        return SocialPoll(cleanQuestion, cleanOptions)
    }
}
