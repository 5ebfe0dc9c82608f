/*
 * Carries a post id and comment text in one message; encode writes the id and then the text, and
 * the companion's decode must read them back in that same order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class AddCommentPacket(
    val postId: Long,
    val text: String
) : CobblemonSmartphoneNetworkPacket<AddCommentPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
        // This 1024 bound must equal the one passed in decode, so both sides agree on the text
        // limit.
        buffer.method_10788(text, 1024)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("add_comment")

        fun decode(buffer: class_9129): AddCommentPacket =
            AddCommentPacket(
                postId = buffer.method_10792(),
                text = buffer.method_10800(1024)
            )
    }
}
