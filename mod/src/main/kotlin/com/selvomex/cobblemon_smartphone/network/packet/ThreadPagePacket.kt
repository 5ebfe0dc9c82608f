package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.DmMessage
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * S→C: messages of the thread with [otherUuid], oldest first. [hasMore] tells of older messages;
 * [append] marks a page older than the one the client has.
 */
class ThreadPagePacket(
    val otherUuid: UUID,
    val displayName: String,
    val messages: List<DmMessage>,
    val hasMore: Boolean,
    val append: Boolean,
) : CobblemonSmartphoneNetworkPacket<ThreadPagePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(otherUuid)
        buffer.method_10788(displayName, 64)
        buffer.method_10804(messages.size)
        messages.forEach { it.encode(buffer) }
        buffer.method_52964(hasMore)
        buffer.method_52964(append)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("thread_page")

        fun decode(buffer: class_9129): ThreadPagePacket {
            val other = buffer.method_10790()
            val name = buffer.method_10800(64)
            // The server sends at most 100 messages a page.
            val count = buffer.method_10816().coerceIn(0, 100)
            val messages = List(count) { DmMessage.decode(buffer) }
            return ThreadPagePacket(other, name, messages, buffer.readBoolean(), buffer.readBoolean())
        }
    }
}
