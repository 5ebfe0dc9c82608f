/*
 * Carries a request to run one action on a screen: a screen id, an action id, and two string maps
 * holding inputs and item context. decode reads the fields in the same order encode writes them,
 * with each map sent as a count followed by key/value pairs, so both methods must change together.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class ExecuteDatapackScreenActionPacket(
    val screenId: String,
    val actionId: String,
    val inputs: Map<String, String> = emptyMap(),
    val itemContext: Map<String, String> = emptyMap()
) : CobblemonSmartphoneNetworkPacket<ExecuteDatapackScreenActionPacket> {
    companion object {
        val ID = smartphoneResource("execute_datapack_screen_action")

        fun decode(buffer: class_9129): ExecuteDatapackScreenActionPacket {
            val screenId = buffer.method_10800(256)
            val actionId = buffer.method_10800(128)
            fun readPairs(): Map<String, String> {
                // A negative count reads as 0 and anything over 64 reads as 64, which is the
                // encoder's cap; for example, a count of 100 yields 64 pairs.
                val size = buffer.method_10816().coerceIn(0, 64)
                val values = LinkedHashMap<String, String>(size)
                repeat(size) {
                    val key = buffer.method_10800(128)
                    val value = buffer.method_10800(512)
                    // A repeated key overwrites the earlier value, while LinkedHashMap keeps the
                    // order in which keys were first inserted.
                    values[key] = value
                }
                return values
            }
            val inputs = readPairs()
            val itemContext = readPairs()
            return ExecuteDatapackScreenActionPacket(screenId, actionId, inputs, itemContext)
        }
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Each string is trimmed to the limit passed with it, so it stays within what decode
        // accepts: 256 for screenId, 128 for actionId and keys, and 512 for values.
        buffer.method_10788(screenId.take(256), 256)
        buffer.method_10788(actionId.take(128), 128)
        val cappedInputs = inputs.entries.take(64)
        buffer.method_10804(cappedInputs.size)
        cappedInputs.forEach { (k, v) ->
            buffer.method_10788(k.take(128), 128)
            buffer.method_10788(v.take(512), 512)
        }
        val cappedItems = itemContext.entries.take(64)
        buffer.method_10804(cappedItems.size)
        cappedItems.forEach { (k, v) ->
            buffer.method_10788(k.take(128), 128)
            buffer.method_10788(v.take(512), 512)
        }
    }
}
