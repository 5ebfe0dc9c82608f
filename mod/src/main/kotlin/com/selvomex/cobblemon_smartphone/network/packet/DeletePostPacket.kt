/*
 * Carries only a post id, written as a long by encode and read back as one by decode.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: the author (or an operator) deletes a post. */
class DeletePostPacket(val postId: Long) : CobblemonSmartphoneNetworkPacket<DeletePostPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("delete_post")

        fun decode(buffer: class_9129) = DeletePostPacket(buffer.method_10792())
    }
}
