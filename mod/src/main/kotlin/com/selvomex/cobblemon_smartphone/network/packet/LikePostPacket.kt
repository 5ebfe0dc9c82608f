/*
 * Carries a post id and a like flag to the server, the long first and the boolean second.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: the player likes ([liked] true) or unlikes a post. */
class LikePostPacket(val postId: Long, val liked: Boolean) : CobblemonSmartphoneNetworkPacket<LikePostPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
        buffer.method_52964(liked)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("like_post")

        /**
         * The arguments are read left to right, matching the order encode writes them.
         */
        fun decode(buffer: class_9129) = LikePostPacket(buffer.method_10792(), buffer.readBoolean())
    }
}
