package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C: one page of the feed; [append] marks a page that continues the one the client has. */
class FeedPagePacket(
    val posts: List<SocialPostView>,
    val hasMore: Boolean,
    val append: Boolean,
) : CobblemonSmartphoneNetworkPacket<FeedPagePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(posts.size)
        posts.forEach { it.encode(buffer) }
        buffer.method_52964(hasMore)
        buffer.method_52964(append)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("feed_page")

        fun decode(buffer: class_9129): FeedPagePacket {
            // The server sends at most 100 posts a page.
            val count = buffer.method_10816().coerceIn(0, 100)
            val posts = List(count) { SocialPostView.decode(buffer) }
            return FeedPagePacket(posts, buffer.readBoolean(), buffer.readBoolean())
        }
    }
}
