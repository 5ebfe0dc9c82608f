/*
 * Sends a search request as a long request id followed by a length-limited structure id string,
 * and decode reads the two back in that same order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Client to server: find the nearest structure of an id; the result carries the same requestId. */
class RequestStructureSearchPacket(
    val requestId: Long,
    val structureId: String
) : CobblemonSmartphoneNetworkPacket<RequestStructureSearchPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        // Cutting to MAX_ID before writing keeps the string within the limit decode reads with, so
        // a longer id is shortened rather than sent whole.
        buffer.method_10788(structureId.take(MAX_ID), MAX_ID)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_structure_search")
        private const val MAX_ID = 256

        fun decode(buffer: class_9129) = RequestStructureSearchPacket(buffer.method_10792(), buffer.method_10800(MAX_ID))
    }
}
