/*
 * Sends one datapack action id as a string; encode and decode both pass 128 as the length limit
 * for that string.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class ExecuteDatapackActionPacket(val actionId: String) : CobblemonSmartphoneNetworkPacket<ExecuteDatapackActionPacket> {
    override val id: class_2960 = ExecuteDatapackActionPacket.ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(actionId, 128)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("execute_datapack_action")

        fun decode(buffer: class_9129): ExecuteDatapackActionPacket {
            // Keep this 128 equal to the one in encode, or strings that the sender accepts may
            // fail to read here.
            return ExecuteDatapackActionPacket(buffer.method_10800(128))
        }
    }
}
