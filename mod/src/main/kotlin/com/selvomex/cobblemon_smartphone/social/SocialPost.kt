/*
 * Stores a social post as one NBT compound and rebuilds it from one, with the companion's key
 * names as the layout both directions share. toNbt writes the plain fields directly, adds the
 * attachment, photo and poll as sub-compounds only when present, and writes likes and comments as
 * lists. fromNbt reads the same keys back and hands the attachment, comments and poll to their own
 * fromNbt. Likes and comments are mutable, so they can change after the post is built.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512

/** A stored post with its likes, comments and optional Pokémon, photo and poll. */
data class SocialPost(
    val id: Long,
    val authorUuid: UUID,
    val authorName: String,
    val text: String,
    val timestamp: Long,
    val attachment: PokemonAttachment? = null,
    val photo: SocialPhotoRef? = null,
    val likes: MutableSet<UUID> = mutableSetOf(),
    val comments: MutableList<SocialComment> = mutableListOf(),
    val poll: SocialPoll? = null,
) {
    fun isLikedBy(uuid: UUID): Boolean = uuid in likes

    fun toNbt(): class_2487 = class_2487().apply {
        method_10544(ID_KEY, id)
        method_25927(AUTHOR_KEY, authorUuid)
        method_10582(AUTHOR_NAME_KEY, authorName)
        method_10582(TEXT_KEY, text)
        method_10544(TIMESTAMP_KEY, timestamp)
        attachment?.let { method_10566(ATTACHMENT_KEY, it.toNbt()) }
        // The photo is written inline as a compound of id, width and height, and fromNbt reads
        // those same three keys.
        photo?.let {
            method_10566(PHOTO_KEY, class_2487().apply {
                method_25927("id", it.id)
                method_10569("width", it.width)
                method_10569("height", it.height)
            })
        }
        // Each like becomes an int-array UUID tag, so fromNbt reads this list with NBT type 11;
        // comments are compounds and are read with type 10.
        method_10566(LIKES_KEY, class_2499().also { list -> likes.forEach { list.add(class_2512.method_25929(it)) } })
        method_10566(COMMENTS_KEY, class_2499().also { list -> comments.forEach { list.add(it.toNbt()) } })
        poll?.let { method_10566(POLL_KEY, it.toNbt()) }
    }

    companion object {
        private const val ID_KEY = "id"
        private const val AUTHOR_KEY = "author"
        private const val AUTHOR_NAME_KEY = "author_name"
        private const val TEXT_KEY = "text"
        private const val TIMESTAMP_KEY = "timestamp"
        private const val ATTACHMENT_KEY = "attachment"
        private const val PHOTO_KEY = "photo"
        private const val LIKES_KEY = "likes"
        private const val COMMENTS_KEY = "comments"
        private const val POLL_KEY = "poll"

        /** Null when the author is missing; a malformed like, comment or poll is skipped. */
        fun fromNbt(tag: class_2487): SocialPost? {
            // Without an author UUID the whole post is dropped; any other missing field falls back
            // to NBT's defaults, such as 0 or an empty string.
            if (!tag.method_25928(AUTHOR_KEY)) return null
            // Reading an absent compound yields an empty one, so photoTag is never null, and the
            // id check below decides whether the post has a photo.
            val photoTag = tag.method_10562(PHOTO_KEY)
            return SocialPost(
                id = tag.method_10537(ID_KEY),
                authorUuid = tag.method_25926(AUTHOR_KEY),
                authorName = tag.method_10558(AUTHOR_NAME_KEY),
                text = tag.method_10558(TEXT_KEY),
                timestamp = tag.method_10537(TIMESTAMP_KEY),
                attachment = if (tag.method_10545(ATTACHMENT_KEY)) PokemonAttachment.fromNbt(tag.method_10562(ATTACHMENT_KEY)) else null,
                photo = if (photoTag.method_25928("id")) {
                    SocialPhotoRef(photoTag.method_25926("id"), photoTag.method_10550("width"), photoTag.method_10550("height"))
                } else null,
                likes = tag.method_10554(LIKES_KEY, 11)
                    .mapNotNull { runCatching { class_2512.method_25930(it) }.getOrNull() }
                    .toMutableSet(),
                comments = tag.method_10554(COMMENTS_KEY, 10)
                    .mapNotNull { SocialComment.fromNbt(it as class_2487) }
                    .toMutableList(),
                poll = if (tag.method_10545(POLL_KEY)) SocialPoll.fromNbt(tag.method_10562(POLL_KEY)) else null,
            )
        }
    }
}
