/*
 * Moves a page of DM thread summaries to the client: a count, then each summary in its own
 * encoding, then the hasMore and append flags.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.DmThreadSummary
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C: a page of the player's DM threads; [append] marks a page after the ones the client has. */
class DmThreadListPacket(
    val threads: List<DmThreadSummary>,
    val hasMore: Boolean,
    val append: Boolean,
) : CobblemonSmartphoneNetworkPacket<DmThreadListPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(threads.size)
        threads.forEach { it.encode(buffer) }
        buffer.method_52964(hasMore)
        buffer.method_52964(append)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("dm_thread_list")

        fun decode(buffer: class_9129): DmThreadListPacket {
            // The count is clamped before reading, so 250 reads 100 summaries and a negative count
            // reads none.
            val count = buffer.method_10816().coerceIn(0, 100)
            val threads = List(count) { DmThreadSummary.decode(buffer) }
            // Kotlin evaluates arguments left to right, so the first boolean read becomes hasMore,
            // as encode wrote it.
            return DmThreadListPacket(threads, buffer.readBoolean(), buffer.readBoolean())
        }
    }
}
