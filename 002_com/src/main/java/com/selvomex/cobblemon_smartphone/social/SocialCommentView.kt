/*
 * Holds a comment in the form sent over the network, with an optional author skin URL added. `of`
 * builds it from a stored SocialComment. `encode` writes the fields in a fixed order and `decode`
 * reads them back in that same order, so the two must always change together.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

data class SocialCommentView(
    val id: Long,
    val postId: Long,
    val authorUuid: UUID,
    val authorName: String,
    val text: String,
    val timestamp: Long,
    val skinUrl: String? = null
) {
    fun encode(buffer: class_9129) {
        // id and postId are written as variable-length longs
        buffer.method_10791(id)
        buffer.method_10791(postId)
        buffer.method_10797(authorUuid)
        buffer.method_10814(authorName)
        buffer.method_10814(text)
        buffer.method_52974(timestamp)
        // This flag tells decode whether a string follows. When skinUrl is null, only a false flag
        // is written.
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
    }

    companion object {
        fun of(comment: SocialComment, server: MinecraftServer? = null): SocialCommentView {
            // With no server, no lookup happens and skinUrl stays null.
            val skinUrl = server?.let { SkinUrlResolver.resolve(it, comment.authorUuid) }
            return SocialCommentView(
                comment.id, comment.postId, comment.authorUuid,
                comment.authorName, comment.text, comment.timestamp, skinUrl
            )
        }

        /**
         * Named arguments are evaluated in the order written, so these reads run top to bottom and
         * must match encode's write order.
         */
        fun decode(buffer: class_9129): SocialCommentView = SocialCommentView(
            id = buffer.method_10792(),
            postId = buffer.method_10792(),
            authorUuid = buffer.method_10790(),
            authorName = buffer.method_19772(),
            text = buffer.method_19772(),
            timestamp = buffer.readLong(),
            skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null
        )
    }
}
