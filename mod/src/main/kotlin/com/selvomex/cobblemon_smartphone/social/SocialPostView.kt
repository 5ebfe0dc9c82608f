/*
 * Builds a per-viewer, read-only snapshot of a SocialPost and moves it through a binary buffer.
 * The factory `of` reduces the like list to a count plus a flag for the viewer, converts any poll
 * through SocialPollView and, when a server is given, adds the author's skin URL and status.
 * `encode` writes every field in a fixed order, with a boolean presence flag before each nullable
 * one. `decode` reads them back in exactly that order, so a field added, removed or reordered on
 * one side must be mirrored on the other.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

/**
 * Read-only snapshot of a post sent to clients (no full like list, only count + flag).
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
    /** Author's current status message — empty when unset. */
    val authorStatus: String = ""
) {
    /**
     * Fields are written in declaration order. A mismatch with decode does not fail at the changed
     * field; it shifts every later read.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10791(id)
        buffer.method_10797(authorUuid)
        buffer.method_10814(authorName)
        buffer.method_10814(text)
        buffer.method_52974(timestamp)
        // When this flag is false, no attachment fields follow, and decode moves straight on to
        // the photo flag.
        buffer.method_52964(attachment != null)
        if (attachment != null) {
            buffer.method_10814(attachment.species)
            // Each list is written as a count followed by its items; two aspects become the count
            // 2, then two strings.
            buffer.method_10804(attachment.aspects.size)
            for (aspect in attachment.aspects) buffer.method_10814(aspect)
            buffer.method_10804(attachment.level)
            // Each optional attachment field follows the same pattern: a flag, then the value only
            // when it is non-null.
            buffer.method_52964(attachment.nickname != null); attachment.nickname?.let { buffer.method_10814(it) }
            buffer.method_10804(attachment.ivs.size); for (v in attachment.ivs) buffer.method_10804(v)
            buffer.method_10804(attachment.evs.size); for (v in attachment.evs) buffer.method_10804(v)
            buffer.method_52964(attachment.gender != null); attachment.gender?.let { buffer.method_10814(it) }
            buffer.method_52964(attachment.ability != null); attachment.ability?.let { buffer.method_10814(it) }
            buffer.method_52964(attachment.nature != null); attachment.nature?.let { buffer.method_10814(it) }
            buffer.method_10804(attachment.types.size); for (t in attachment.types) buffer.method_10814(t)
        }
        // The photo reference is written as id, width, height, the same positional order decode
        // passes to the SocialPhotoRef constructor.
        buffer.method_52964(photo != null)
        if (photo != null) {
            buffer.method_10797(photo.id)
            buffer.method_10804(photo.width)
            buffer.method_10804(photo.height)
        }
        buffer.method_10804(likeCount)
        buffer.method_52964(likedByMe)
        // skinUrl is null whenever the view was built without a server, so this flag is false in
        // that case.
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
        buffer.method_10804(commentCount)
        // The poll writes its own fields, so SocialPollView.decode must read exactly what this
        // encode writes.
        buffer.method_52964(poll != null); if (poll != null) poll.encode(buffer)
        // authorStatus needs no presence flag because it is never null; an unset status is sent as
        // an empty string.
        buffer.method_10814(authorStatus)
    }

    companion object {
        /**
         * The result depends on the viewer. The same post gives likedByMe true for a player in its
         * like list and false for everyone else, while likeCount is the same for all.
         */
        fun of(
            post: SocialPost,
            viewer: UUID,
            server: MinecraftServer? = null
        ): SocialPostView {
            val skinUrl = server?.let {
                SkinUrlResolver.resolve(it, post.authorUuid)
            }
            // Falls back to an empty string when there is no server, no profile for the author, or
            // no status on that profile.
            val authorStatus = server?.let {
                SocialData.get(it).findProfile(post.authorUuid)?.status
            } ?: ""
            return SocialPostView(
                id = post.id,
                authorUuid = post.authorUuid,
                authorName = post.authorName,
                text = post.text,
                timestamp = post.timestamp,
                attachment = post.attachment,
                photo = post.photo,
                likeCount = post.likes.size,
                likedByMe = post.isLikedBy(viewer),
                skinUrl = skinUrl,
                commentCount = post.comments.size,
                poll = post.poll?.let { SocialPollView.of(it, viewer) },
                authorStatus = authorStatus
            )
        }

        fun decode(buffer: class_9129): SocialPostView {
            val id = buffer.method_10792()
            val authorUuid = buffer.method_10790()
            val authorName = buffer.method_19772()
            val text = buffer.method_19772()
            val timestamp = buffer.readLong()
            // Each boolean read here answers the presence flag that encode wrote at the same
            // position.
            val attachment = if (buffer.readBoolean()) {
                val species = buffer.method_19772()
                val aspectCount = buffer.method_10816()
                // Aspects arrive as a list but become a set, so duplicates collapse: a count of 2
                // with the same string twice yields one aspect.
                val aspects = (0 until aspectCount).map { buffer.method_19772() }.toSet()
                val level = buffer.method_10816()
                val nickname = if (buffer.readBoolean()) buffer.method_19772() else null
                val ivCount = buffer.method_10816()
                val ivs = (0 until ivCount).map { buffer.method_10816() }
                val evCount = buffer.method_10816()
                val evs = (0 until evCount).map { buffer.method_10816() }
                val gender = if (buffer.readBoolean()) buffer.method_19772() else null
                val ability = if (buffer.readBoolean()) buffer.method_19772() else null
                val nature = if (buffer.readBoolean()) buffer.method_19772() else null
                val typeCount = buffer.method_10816()
                val types = (0 until typeCount).map { buffer.method_19772() }
                PokemonAttachment(species, aspects, level, nickname, ivs, evs, gender, ability, nature, types)
            } else null
            val photo = if (buffer.readBoolean()) {
                SocialPhotoRef(buffer.method_10790(), buffer.method_10816(), buffer.method_10816())
            } else null
            val likeCount = buffer.method_10816()
            val likedByMe = buffer.readBoolean()
            val skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null
            val commentCount = buffer.method_10816()
            val poll = if (buffer.readBoolean()) SocialPollView.decode(buffer) else null
            val authorStatus = buffer.method_19772()
            // The arguments are positional, so their order must follow the constructor's parameter
            // order.
            return SocialPostView(
                id, authorUuid, authorName, text, timestamp,
                attachment, photo, likeCount, likedByMe, skinUrl, commentCount, poll, authorStatus
            )
        }
    }
}
