/*
 * Carries one social comment in the form sent to clients. `of` builds it from a stored
 * SocialComment and enriches it from the server when one is passed. `encode` writes it to a packet
 * buffer and `decode` reads it back in the same field order. The author's profile display name is
 * looked up only when a server is given and the config allows custom display names. The skin URL
 * is resolved only when a server is given. Otherwise the display name is empty and the skin URL
 * null.
 */
package com.selvomex.cobblemon_smartphone.social

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import java.util.UUID
import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

/**
 * Client-facing view of a social comment.
 */
data class SocialCommentView(
    val id: Long,
    val postId: Long,
    val authorUuid: UUID,
    val authorName: String,
    val text: String,
    val timestamp: Long,
    val skinUrl: String? = null,
    val authorDisplayName: String = "",
) {
    /**
     * Falls back to the account name when the display name is blank, so both "" and "   " yield
     * authorName.
     */
    val effectiveAuthorName: String get() = authorDisplayName.ifBlank { authorName }
    /**
     * A display name equal to the account name is not treated as custom, so this is true only for
     * a non-blank name that differs from authorName.
     */
    val hasCustomAuthorDisplayName: Boolean get() = authorDisplayName.isNotBlank() && authorDisplayName != authorName

    /**
     * The write order here must match `decode` field for field; reordering either side misreads
     * every later field.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10791(id)
        buffer.method_10791(postId)
        buffer.method_10797(authorUuid)
        buffer.method_10814(authorName)
        buffer.method_10814(text)
        buffer.method_52974(timestamp)
        // A presence flag precedes the optional skin URL, and `decode` reads this flag to decide
        // whether a string follows.
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
        // The same length bound is passed when reading in `decode`, so both sides agree on the
        // maximum display name length.
        buffer.method_10788(authorDisplayName, SocialData.MAX_DISPLAY_NAME_LENGTH)
    }

    companion object {
        fun of(comment: SocialComment, server: MinecraftServer? = null): SocialCommentView {
            // With a null server the condition is true but `server?.let` yields null, so the
            // display name still ends up as "".
            val customDisplayName = if (server == null || CobblemonSmartphone.config.social.allowCustomDisplayNames) {
                server?.let { SocialData.get(it).findProfile(comment.authorUuid)?.displayName.orEmpty() }.orEmpty()
            } else ""
            return SocialCommentView(
                id = comment.id,
                postId = comment.postId,
                authorUuid = comment.authorUuid,
                authorName = comment.authorName,
                text = comment.text,
                timestamp = comment.timestamp,
                skinUrl = server?.let { SkinUrlResolver.resolve(it, comment.authorUuid) },
                authorDisplayName = customDisplayName,
            )
        }

        fun decode(buffer: class_9129): SocialCommentView = SocialCommentView(
            id = buffer.method_10792(),
            postId = buffer.method_10792(),
            authorUuid = buffer.method_10790(),
            authorName = buffer.method_19772(),
            text = buffer.method_19772(),
            timestamp = buffer.readLong(),
            skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null,
            authorDisplayName = buffer.method_10800(SocialData.MAX_DISPLAY_NAME_LENGTH),
        )
    }
}
