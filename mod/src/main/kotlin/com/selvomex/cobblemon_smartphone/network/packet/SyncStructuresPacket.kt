/*
 * Sends the searchable structure list as a capped count of records, each holding an id, a capped
 * list of dimension ids and a source string, all cut to MAX_STR. decode mirrors this order and
 * these limits.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.StructureDataProvider
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: the structures the compass can search for, at most 1024. */
class SyncStructuresPacket(
    val structures: List<StructureDataProvider.StructureInfo>
) : CobblemonSmartphoneNetworkPacket<SyncStructuresPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        val capped = structures.take(MAX_STRUCTURES)
        buffer.method_10804(capped.size)
        capped.forEach { info ->
            buffer.method_10788(info.id.take(MAX_STR), MAX_STR)
            // Up to MAX_DIMENSIONS dimension ids per structure, preceded by the capped count so
            // decode knows how many strings to read.
            val dimensions = info.dimensions.take(MAX_DIMENSIONS)
            buffer.method_10804(dimensions.size)
            dimensions.forEach { buffer.method_10788(it.take(MAX_STR), MAX_STR) }
            buffer.method_10788(info.source.take(MAX_STR), MAX_STR)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_structures")
        private const val MAX_STRUCTURES = 1024
        private const val MAX_DIMENSIONS = 16
        private const val MAX_STR = 256

        fun decode(buffer: class_9129): SyncStructuresPacket {
            val count = buffer.method_10816().coerceIn(0, MAX_STRUCTURES)
            val structures = (0 until count).map {
                // id is read into a local before the dimensions, so the positional StructureInfo
                // call receives its values in wire order, with source read last.
                val id = buffer.method_10800(MAX_STR)
                val dimensions = (0 until buffer.method_10816().coerceIn(0, MAX_DIMENSIONS)).map { buffer.method_10800(MAX_STR) }
                StructureDataProvider.StructureInfo(id, dimensions, buffer.method_10800(MAX_STR))
            }
            return SyncStructuresPacket(structures)
        }
    }
}
