/*
 * Sends one Long post id, its only field, which decode reads back with the buffer call paired to
 * the one encode writes with.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class PinPostPacket(
    val postId: Long
) : CobblemonSmartphoneNetworkPacket<PinPostPacket> {
    companion object {
        val ID = smartphoneResource("pin_post")

        fun decode(buffer: class_9129): PinPostPacket = PinPostPacket(
            postId = buffer.method_10792()
        )
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(postId)
    }
}
