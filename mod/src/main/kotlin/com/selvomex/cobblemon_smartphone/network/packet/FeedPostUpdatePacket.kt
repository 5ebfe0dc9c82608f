package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * S→C: one post changed or is gone. An update carries deletedId 0 and the post as this player
 * sees it; a deletion carries the deleted id and no post.
 */
class FeedPostUpdatePacket(
    val deletedId: Long,
    val post: SocialPostView?,
) : CobblemonSmartphoneNetworkPacket<FeedPostUpdatePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(deletedId)
        buffer.method_52964(post != null)
        post?.encode(buffer)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("feed_post_update")

        fun decode(buffer: class_9129): FeedPostUpdatePacket {
            val deletedId = buffer.method_10792()
            val post = if (buffer.readBoolean()) SocialPostView.decode(buffer) else null
            return FeedPostUpdatePacket(deletedId, post)
        }
    }
}
