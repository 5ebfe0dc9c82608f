/*
 * Sends the muted player UUIDs as a count followed by that many UUIDs, which decode reads back
 * into a list in the same order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C, on join: the players whose notifications this player has muted. */
class SyncMutedPlayersPacket(val muted: Collection<UUID>) : CobblemonSmartphoneNetworkPacket<SyncMutedPlayersPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(muted.size)
        muted.forEach { buffer.method_10797(it) }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_muted_players")

        fun decode(buffer: class_9129): SyncMutedPlayersPacket {
            // Clamped to 0..4096 before allocating, so a negative count yields an empty list.
            val count = buffer.method_10816().coerceIn(0, 4096)
            return SyncMutedPlayersPacket(List(count) { buffer.method_10790() })
        }
    }
}
