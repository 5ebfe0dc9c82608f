/*
 * Stores a comment on a post as an NBT compound. `toNbt` writes each field under a fixed key and
 * `fromNbt` reads the same keys back. Renaming a key therefore breaks loading of comments already
 * saved.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_2487

data class SocialComment(
    val id: Long,
    val postId: Long,
    val authorUuid: UUID,
    val authorName: String,
    val text: String,
    val timestamp: Long
) {
    fun toNbt(): class_2487 = class_2487().apply {
        method_10544(ID_KEY, id)
        method_10544(POST_ID_KEY, postId)
        method_25927(AUTHOR_UUID_KEY, authorUuid)
        method_10582(AUTHOR_NAME_KEY, authorName)
        method_10582(TEXT_KEY, text)
        method_10544(TIMESTAMP_KEY, timestamp)
    }

    companion object {
        private const val ID_KEY = "id"
        private const val POST_ID_KEY = "post_id"
        private const val AUTHOR_UUID_KEY = "author"
        private const val AUTHOR_NAME_KEY = "author_name"
        private const val TEXT_KEY = "text"
        private const val TIMESTAMP_KEY = "timestamp"

        fun fromNbt(tag: class_2487): SocialComment? {
            // Only the author UUID's presence is checked, and a tag without it yields null. Other
            // missing fields come back as the compound's defaults.
            if (!tag.method_25928(AUTHOR_UUID_KEY)) return null
            return SocialComment(
                id = tag.method_10537(ID_KEY),
                postId = tag.method_10537(POST_ID_KEY),
                authorUuid = tag.method_25926(AUTHOR_UUID_KEY),
                authorName = tag.method_10558(AUTHOR_NAME_KEY),
                text = tag.method_10558(TEXT_KEY),
                timestamp = tag.method_10537(TIMESTAMP_KEY)
            )
        }
    }
}
