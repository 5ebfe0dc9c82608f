/*
 * Carries one entity ID as the only payload, written by encode and read back by decode with the
 * matching integer read. decode applies no range check, so any Int, including a negative one,
 * comes back unchanged.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class SetRotomScanPriorityPacket(val entityId: Int) : CobblemonSmartphoneNetworkPacket<SetRotomScanPriorityPacket> {
    override val id: class_2960 get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(entityId)
    }

    companion object {
        val ID = smartphoneResource("set_rotom_scan_priority")

        fun decode(buffer: class_9129): SetRotomScanPriorityPacket {
            return SetRotomScanPriorityPacket(buffer.method_10816())
        }
    }
}
