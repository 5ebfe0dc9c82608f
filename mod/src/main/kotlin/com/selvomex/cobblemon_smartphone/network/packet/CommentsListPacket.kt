/*
 * Pairs a post id with its comment views: encode writes the id, then the list size, then each
 * view, and decode reads them in that order, so the two must change together.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class CommentsListPacket(
    val postId: Long,
    val comments: List<SocialCommentView>
) : CobblemonSmartphoneNetworkPacket<CommentsListPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
        // The size goes first so decode knows how many views to read; an empty list sends zero and
        // decodes as empty.
        buffer.method_10804(comments.size)
        comments.forEach { it.encode(buffer) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("comments_list")

        fun decode(buffer: class_9129): CommentsListPacket {
            val postId = buffer.method_10792()
            val count = buffer.method_10816()
            val comments = (0 until count).map { SocialCommentView.decode(buffer) }
            return CommentsListPacket(postId, comments)
        }
    }
}
