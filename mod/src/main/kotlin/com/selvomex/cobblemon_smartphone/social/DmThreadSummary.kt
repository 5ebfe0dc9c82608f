/*
 * Carries one thread-list row to the client. encode and decode handle the fields in the same
 * order, and decode is the exact inverse of encode.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_9129

/** One entry of a player's DM thread list, as seen by that player. */
data class DmThreadSummary(
    val otherUuid: UUID,
    val otherName: String,
    val skinUrl: String?,
    val preview: String,
    val unreadCount: Int,
    val lastMessageAt: Long,
) {
    fun encode(buffer: class_9129) {
        buffer.method_10797(otherUuid)
        buffer.method_10814(otherName)
        // A presence flag comes first, and the URL string follows only when it is present. decode
        // reads the flag to know whether to read a string.
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
        buffer.method_10814(preview)
        // Sent as a variable-length int, so any count up to 127 takes one byte.
        buffer.method_10804(unreadCount)
        buffer.method_52974(lastMessageAt)
    }

    companion object {
        /**
         * Reads in encode's order; adding a field on only one side shifts every later field.
         */
        fun decode(buffer: class_9129) = DmThreadSummary(
            otherUuid = buffer.method_10790(),
            otherName = buffer.method_19772(),
            skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null,
            preview = buffer.method_19772(),
            unreadCount = buffer.method_10816(),
            lastMessageAt = buffer.readLong(),
        )
    }
}
