/*
 * Sends a post id and a comment id as one network packet, which encode writes to the buffer and
 * the companion decode reads back.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class DeleteCommentPacket(
    val postId: Long,
    val commentId: Long
) : CobblemonSmartphoneNetworkPacket<DeleteCommentPacket> {
    override val id = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
        buffer.method_10791(commentId)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("delete_comment")

        fun decode(buffer: class_9129): DeleteCommentPacket {
            // Kotlin evaluates arguments left to right, so the first read fills postId and the
            // second fills commentId, matching the write order in encode.
            return DeleteCommentPacket(
                buffer.method_10792(),
                buffer.method_10792()
            )
        }
    }
}
