/*
 * Defines a network packet with no payload: encode writes nothing and decode ignores the buffer
 * and returns a new instance, so the packet's ID alone carries the request.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class DefuseRotomPacket : CobblemonSmartphoneNetworkPacket<DefuseRotomPacket> {
    override val id = ID

    override fun encode(buffer: class_9129) {
        // No data to encode
    }

    companion object {
        val ID: class_2960 = smartphoneResource("defuse_rotom")

        fun decode(buffer: class_9129): DefuseRotomPacket {
            return DefuseRotomPacket()
        }
    }
}
