/*
 * Turns one social post into a snapshot for a single viewer and sends it over a network buffer.
 * `of` builds the snapshot from a stored SocialPost and one viewer's UUID. `encode` writes every
 * field in a fixed order, and `decode` reads them back in that same order. Each optional value is
 * preceded by a presence boolean, and each list is preceded by its size. Any field added, removed
 * or reordered in `encode` must be changed the same way in `decode`, or every later read in the
 * buffer shifts.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

/**
 * Wire DTO for a post in the feed. Carries the viewer-specific [likedByMe] flag and, when a server is
 * available, the author's resolved [skinUrl].
 */
data class SocialPostView(
    val id: Long,
    val authorUuid: UUID,
    val authorName: String,
    val text: String,
    val timestamp: Long,
    val attachment: PokemonAttachment?,
    val photo: SocialPhotoRef?,
    val likeCount: Int,
    val likedByMe: Boolean,
    val skinUrl: String? = null,
    val commentCount: Int = 0,
    val poll: SocialPollView? = null,
) {
    /**
     * The field order here is the wire format, so it must match `decode` step for step.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10791(id)
        buffer.method_10797(authorUuid)
        buffer.method_10814(authorName)
        buffer.method_10814(text)
        buffer.method_52974(timestamp)
        // A single boolean tells the reader whether the whole attachment block follows, so a post
        // without an attachment costs one flag.
        if (attachment == null) {
            buffer.method_52964(false)
        } else {
            buffer.method_52964(true)
            buffer.method_10814(attachment.species)
            // Every collection is written as a count followed by that many entries, so the reader
            // knows how many items to consume. For example, two aspects become the count 2 and
            // then two strings.
            buffer.method_10804(attachment.aspects.size)
            for (aspect in attachment.aspects) buffer.method_10814(aspect)
            buffer.method_10804(attachment.level)
            // Each nullable attachment field gets its own presence flag, written just before the
            // value, which is written only when that flag is true.
            buffer.method_52964(attachment.nickname != null)
            attachment.nickname?.let { buffer.method_10814(it) }
            buffer.method_10804(attachment.ivs.size)
            for (v in attachment.ivs) buffer.method_10804(v)
            buffer.method_10804(attachment.evs.size)
            for (v in attachment.evs) buffer.method_10804(v)
            buffer.method_52964(attachment.gender != null)
            attachment.gender?.let { buffer.method_10814(it) }
            buffer.method_52964(attachment.ability != null)
            attachment.ability?.let { buffer.method_10814(it) }
            buffer.method_52964(attachment.nature != null)
            attachment.nature?.let { buffer.method_10814(it) }
            buffer.method_10804(attachment.types.size)
            for (t in attachment.types) buffer.method_10814(t)
        }
        // A photo is sent only as an id and its dimensions, with no image data.
        buffer.method_52964(photo != null)
        if (photo != null) {
            buffer.method_10797(photo.id)
            buffer.method_10804(photo.width)
            buffer.method_10804(photo.height)
        }
        // These counts were taken when the view was built, so they can be stale by the time the
        // client reads them.
        buffer.method_10804(likeCount)
        buffer.method_52964(likedByMe)
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
        buffer.method_10804(commentCount)
        // Optional per-post poll.
        buffer.method_52964(poll != null)
        poll?.encode(buffer)
    }

    companion object {
        /**
         * Likes and comments become plain counts here. Only `likedByMe` and the poll view depend
         * on the viewer. Without a server, `skinUrl` stays null and `encode` writes only a false
         * flag for it.
         */
        fun of(post: SocialPost, viewer: UUID, server: MinecraftServer? = null): SocialPostView = SocialPostView(
            id = post.id,
            authorUuid = post.authorUuid,
            authorName = post.authorName,
            text = post.text,
            timestamp = post.timestamp,
            attachment = post.attachment,
            photo = post.photo,
            likeCount = post.likes.size,
            likedByMe = post.isLikedBy(viewer),
            skinUrl = server?.let { SkinUrlResolver.resolve(it, post.authorUuid) },
            commentCount = post.comments.size,
            // Poll view built for the given viewer.
            poll = post.poll?.let { SocialPollView.of(it, viewer) },
        )

        /**
         * Reads in exactly the order `encode` writes. The return values are consumed one after
         * another, so one missed or extra read misaligns every field after it.
         */
        fun decode(buffer: class_9129): SocialPostView {
            val id = buffer.method_10792()
            val author = buffer.method_10790()
            val name = buffer.method_19772()
            val text = buffer.method_19772()
            val ts = buffer.readLong()
            val attachment = if (buffer.readBoolean()) {
                val species = buffer.method_19772()
                val aspectCount = buffer.method_10816()
                // The aspects are collected into a set, so any repeated strings on the wire
                // collapse into one entry.
                val aspects = (0 until aspectCount).map { buffer.method_19772() }.toSet()
                val level = buffer.method_10816()
                val nickname = if (buffer.readBoolean()) buffer.method_19772() else null
                val ivCount = buffer.method_10816()
                val ivs = List(ivCount) { buffer.method_10816() }
                val evCount = buffer.method_10816()
                val evs = List(evCount) { buffer.method_10816() }
                val gender = if (buffer.readBoolean()) buffer.method_19772() else null
                val ability = if (buffer.readBoolean()) buffer.method_19772() else null
                val nature = if (buffer.readBoolean()) buffer.method_19772() else null
                val typeCount = buffer.method_10816()
                val types = List(typeCount) { buffer.method_19772() }
                PokemonAttachment(species, aspects, level, nickname, ivs, evs, gender, ability, nature, types)
            } else null
            val photo = if (buffer.readBoolean()) {
                // Kotlin evaluates named arguments in the order they are written, so id, width and
                // height are read in the same order `encode` wrote them.
                SocialPhotoRef(id = buffer.method_10790(), width = buffer.method_10816(), height = buffer.method_10816())
            } else null
            val likeCount = buffer.method_10816()
            val likedByMe = buffer.readBoolean()
            val skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null
            val commentCount = buffer.method_10816()
            // Optional per-post poll.
            val poll = if (buffer.readBoolean()) SocialPollView.decode(buffer) else null
            // The arguments are positional and follow the constructor's declaration order.
            return SocialPostView(id, author, name, text, ts, attachment, photo, likeCount, likedByMe, skinUrl, commentCount, poll)
        }
    }
}
