package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * C→S: the player publishes a post. [partySlot] 0..5 attaches that party Pokémon (-1 none); a poll
 * is added when [pollQuestion] is set and at least two options are; [photoId] attaches a photo the
 * player uploaded before.
 */
class CreatePostPacket(
    val text: String,
    val partySlot: Int = -1,
    val pollQuestion: String = "",
    val pollOptions: List<String> = emptyList(),
    val photoId: UUID? = null,
) : CobblemonSmartphoneNetworkPacket<CreatePostPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(text, 4096)
        buffer.method_10804(partySlot)
        buffer.method_10788(pollQuestion, 256)
        buffer.method_10804(pollOptions.size)
        pollOptions.forEach { buffer.method_10788(it, 128) }
        buffer.method_52964(photoId != null)
        photoId?.let { buffer.method_10797(it) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("create_post")

        fun decode(buffer: class_9129): CreatePostPacket {
            val text = buffer.method_10800(4096)
            val slot = buffer.method_10816()
            val question = buffer.method_10800(256)
            val optionCount = buffer.method_10816().coerceIn(0, 8)
            val options = List(optionCount) { buffer.method_10800(128) }
            val photo = if (buffer.readBoolean()) buffer.method_10790() else null
            return CreatePostPacket(text, slot, question, options, photo)
        }
    }
}
