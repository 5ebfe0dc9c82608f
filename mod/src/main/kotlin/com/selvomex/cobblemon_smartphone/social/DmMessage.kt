/*
 * Holds one message and converts it two ways: encode and decode for a network buffer, and toNbt
 * and fromNbt for saved data. In each pair, the reader takes fields in the order the writer puts
 * them.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_9129

/** One direct message. Ids grow over the whole world, so a thread's messages sort by id. */
data class DmMessage(
    val id: Long,
    val senderUuid: UUID,
    val text: String,
    val timestamp: Long,
) {
    /**
     * The id goes out as a variable-length long and the timestamp as a fixed long. decode must
     * read them in this same order and with the same widths.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10791(id)
        buffer.method_10797(senderUuid)
        buffer.method_10814(text)
        buffer.method_52974(timestamp)
    }

    fun toNbt(): class_2487 = class_2487().apply {
        method_10544("id", id)
        method_25927("sender", senderUuid)
        method_10582("text", text)
        method_10544("timestamp", timestamp)
    }

    companion object {
        fun decode(buffer: class_9129) = DmMessage(
            id = buffer.method_10792(),
            senderUuid = buffer.method_10790(),
            text = buffer.method_19772(),
            timestamp = buffer.readLong(),
        )

        /**
         * A tag without a sender UUID gives null and is dropped by the caller. Any other missing
         * field reads as 0 or empty text.
         */
        fun fromNbt(tag: class_2487): DmMessage? {
            if (!tag.method_25928("sender")) return null
            return DmMessage(tag.method_10537("id"), tag.method_25926("sender"), tag.method_10558("text"), tag.method_10537("timestamp"))
        }
    }
}
