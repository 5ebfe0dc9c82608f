/*
 * Carries a single player UUID under the sync_rotom_dialogue_close identifier. encode writes the
 * UUID and decode reads it back into a new packet.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncRotomDialogueClosePacket(
    val playerUuid: UUID
) : CobblemonSmartphoneNetworkPacket<SyncRotomDialogueClosePacket> {
    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(playerUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_dialogue_close")

        fun decode(buffer: class_9129): SyncRotomDialogueClosePacket {
            // The UUID is the only content, so decode consumes exactly what encode wrote and has
            // no optional tail.
            val playerUuid = buffer.method_10790()
            return SyncRotomDialogueClosePacket(playerUuid)
        }
    }
}
