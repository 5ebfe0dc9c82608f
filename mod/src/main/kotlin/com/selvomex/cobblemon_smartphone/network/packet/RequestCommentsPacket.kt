/*
 * Asks for the comments on one post by sending only its numeric id, which decode reads back into a
 * new request.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestCommentsPacket(val postId: Long) : CobblemonSmartphoneNetworkPacket<RequestCommentsPacket> {
    override val id: class_2960 = RequestCommentsPacket.ID
    override fun encode(buffer: class_9129) { buffer.method_10791(postId) }
    companion object {
        val ID: class_2960 = smartphoneResource("request_comments")
        fun decode(buffer: class_9129) = RequestCommentsPacket(buffer.method_10792())
    }
}
