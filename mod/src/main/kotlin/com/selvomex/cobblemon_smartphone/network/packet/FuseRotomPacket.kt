/*
 * Wraps one entity UUID in a network packet, which encode writes and the companion decode reads
 * back into a new instance.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

class FuseRotomPacket(val entityUuid: UUID) : CobblemonSmartphoneNetworkPacket<FuseRotomPacket> {
    override val id = ID
    override fun encode(buffer: class_9129) {
        buffer.method_10797(entityUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("fuse_rotom")
        fun decode(buffer: class_9129): FuseRotomPacket {
            // The UUID is the only field, so this one read rebuilds everything that encode wrote.
            val entityUuid = buffer.method_10790()
            return FuseRotomPacket(entityUuid)
        }
    }
}
