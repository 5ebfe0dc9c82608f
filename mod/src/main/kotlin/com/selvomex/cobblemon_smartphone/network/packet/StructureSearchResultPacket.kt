/*
 * Returns a structure search outcome tagged with the request id: the status by ordinal, a
 * dimension id, and an optional position sent as a presence flag followed by three ints.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: the outcome of a structure search, with the position when FOUND. */
class StructureSearchResultPacket(
    val requestId: Long,
    val status: Status,
    val dimensionId: String,
    val pos: class_2338?
) : CobblemonSmartphoneNetworkPacket<StructureSearchResultPacket> {
    enum class Status { FOUND, NOT_FOUND, RATE_LIMITED, ERROR }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        buffer.method_10804(status.ordinal)
        buffer.method_10788(dimensionId.take(MAX_ID), MAX_ID)
        // The flag tells decode whether three ints follow; it depends only on pos, not on status,
        // and decode does not check that the two agree.
        buffer.method_52964(pos != null)
        if (pos != null) {
            buffer.method_53002(pos.method_10263())
            buffer.method_53002(pos.method_10264())
            buffer.method_53002(pos.method_10260())
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("structure_search_result")
        private const val MAX_ID = 256

        fun decode(buffer: class_9129): StructureSearchResultPacket {
            val requestId = buffer.method_10792()
            // An ordinal outside the enum, such as 10, decodes as ERROR.
            val status = Status.entries.getOrElse(buffer.method_10816()) { Status.ERROR }
            val dimensionId = buffer.method_10800(MAX_ID)
            // Reads the three ints in the order encode wrote them from method_10263, method_10264
            // and method_10260.
            val pos = if (buffer.readBoolean()) class_2338(buffer.readInt(), buffer.readInt(), buffer.readInt()) else null
            return StructureSearchResultPacket(requestId, status, dimensionId, pos)
        }
    }
}
