/*
 * Carries a feed page request made of a before-id cursor, a following-only flag and an optional
 * hashtag, written by encode and read back by the companion decode in the same field order, so the
 * two methods must change together.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestFeedPagePacket(
    val beforeId: Long,
    val followingOnly: Boolean = false,
    val hashtag: String? = null,
) : CobblemonSmartphoneNetworkPacket<RequestFeedPagePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(beforeId)
        buffer.method_52964(followingOnly)
        // A presence flag comes before the hashtag so decode knows whether a string follows, and a
        // null hashtag writes only this false flag.
        buffer.method_52964(hashtag != null)
        hashtag?.let { buffer.method_10814(it) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_feed_page")

        fun decode(buffer: class_9129): RequestFeedPagePacket {
            val beforeId = buffer.method_10792()
            // Fields after beforeId are optional; missing ones fall back to defaults.
            val followingOnly = if (buffer.isReadable) buffer.readBoolean() else false
            val hashtag = if (buffer.isReadable && buffer.readBoolean()) buffer.method_19772() else null
            return RequestFeedPagePacket(beforeId, followingOnly, hashtag)
        }
    }
}
