/*
 * Carries slot-to-action-id bindings from server to client, applied by SyncQuickActionsHandler.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncQuickActionsPacket(
    val bindings: Map<Int, String>
) : CobblemonSmartphoneNetworkPacket<SyncQuickActionsPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // It uses the same layout as the save packet: a count, then slot and id pairs, so an empty
        // map writes only 0.
        buffer.method_10804(bindings.size)
        for ((slot, actionId) in bindings) {
            buffer.method_10804(slot)
            buffer.method_10814(actionId)
        }
    }

    companion object {
        val ID = smartphoneResource("sync_quick_actions")

        fun decode(buffer: class_9129): SyncQuickActionsPacket {
            val bindings = buildMap {
                // The loop runs once per encoded entry, reading each slot and then its id. Any
                // change to the order here must also be made in encode.
                repeat(buffer.method_10816()) {
                    put(buffer.method_10816(), buffer.method_19772())
                }
            }
            return SyncQuickActionsPacket(bindings)
        }
    }
}
