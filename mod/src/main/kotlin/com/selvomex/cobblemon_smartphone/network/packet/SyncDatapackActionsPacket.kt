/*
 * Sends the datapack home-screen actions to the client as a count followed by one record per
 * action. Each record holds three required strings, four optional strings and a cooldown, with
 * every string cut to MAX_STR, and optional strings travel as empty strings. decode reads the
 * fields in the same order through named arguments, which Kotlin evaluates as written.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: the home-screen apps datapacks add, at most 256. */
class SyncDatapackActionsPacket(val actions: List<SyncedActionData>) : CobblemonSmartphoneNetworkPacket<SyncDatapackActionsPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Only the first 256 actions are sent, and the count written is the capped size, so the
        // count always matches the records that follow.
        val capped = actions.take(MAX_ACTIONS)
        buffer.method_10804(capped.size)
        capped.forEach { action ->
            buffer.method_10788(action.id.take(MAX_STR), MAX_STR)
            buffer.method_10788(action.texture.take(MAX_STR), MAX_STR)
            buffer.method_10788(action.hoverTexture.take(MAX_STR), MAX_STR)
            // An absent optional value is written as an empty string, which decode reads back as null.
            buffer.method_10788(action.requireUpgrade?.take(MAX_STR) ?: "", MAX_STR)
            buffer.method_10788(action.requireMod?.take(MAX_STR) ?: "", MAX_STR)
            buffer.method_10804(action.cooldownSeconds)
            buffer.method_10788(action.patchouliBook?.take(MAX_STR) ?: "", MAX_STR)
            buffer.method_10788(action.openScreen?.take(MAX_STR) ?: "", MAX_STR)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_datapack_actions")
        private const val MAX_ACTIONS = 256
        private const val MAX_STR = 256

        fun decode(buffer: class_9129): SyncDatapackActionsPacket {
            // Clamped to 0..MAX_ACTIONS, so a count of 300 reads at most 256 records.
            val count = buffer.method_10816().coerceIn(0, MAX_ACTIONS)
            val actions = (0 until count).map {
                // A real empty string in an optional field also decodes as null, since emptiness
                // is the absence marker.
                SyncedActionData(
                    id = buffer.method_10800(MAX_STR),
                    texture = buffer.method_10800(MAX_STR),
                    hoverTexture = buffer.method_10800(MAX_STR),
                    requireUpgrade = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() },
                    requireMod = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() },
                    cooldownSeconds = buffer.method_10816(),
                    patchouliBook = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() },
                    openScreen = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() }
                )
            }
            return SyncDatapackActionsPacket(actions)
        }
    }
}
