/*
 * Serializes one screen's placeholder values and its named lists of rows, then rebuilds them on
 * the receiving side. encode and decode use the same field order: screen id, placeholder count and
 * pairs, list count, then for each list its key and row count, and for each row a column count and
 * its column pairs. Every count and string is bounded, and both sides use the same caps so the
 * lengths agree.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Carries the live data of a datapack screen: placeholder values and named lists of rows.
 */
class SyncDatapackScreenDataPacket(
    val screenId: String,
    val placeholders: Map<String, String>,
    val lists: Map<String, List<Map<String, String>>>
) : CobblemonSmartphoneNetworkPacket<SyncDatapackScreenDataPacket> {
    companion object {
        val ID: class_2960 = smartphoneResource("sync_datapack_screen_data")

        fun decode(buffer: class_9129): SyncDatapackScreenDataPacket {
            val screenId = buffer.method_10800(256)
            // A count outside 0..256 is clamped, so a negative count reads no placeholders.
            val phCount = buffer.method_10816().coerceIn(0, 256)
            // LinkedHashMap keeps the wire order; a repeated key keeps its first position but
            // takes the later value.
            val placeholders = LinkedHashMap<String, String>(phCount)
            repeat(phCount) {
                val k = buffer.method_10800(128)
                val v = buffer.method_10800(1024)
                placeholders[k] = v
            }

            val listCount = buffer.method_10816().coerceIn(0, 64)
            val lists = LinkedHashMap<String, List<Map<String, String>>>(listCount)
            repeat(listCount) {
                val listKey = buffer.method_10800(128)
                val rowCount = buffer.method_10816().coerceIn(0, 128)
                // Rows are built in order, and each row reads its own column count before its
                // columns, matching the nesting in encode.
                val rows = (0 until rowCount).map {
                    val colCount = buffer.method_10816().coerceIn(0, 64)
                    val row = LinkedHashMap<String, String>(colCount)
                    repeat(colCount) {
                        val ck = buffer.method_10800(128)
                        val cv = buffer.method_10800(512)
                        row[ck] = cv
                    }
                    row
                }
                lists[listKey] = rows
            }

            return SyncDatapackScreenDataPacket(screenId, placeholders, lists)
        }
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // take(256) trims the id first, so it never exceeds the limit passed with it.
        buffer.method_10788(screenId.take(256), 256)
        // Counts are capped as decode clamps them, so the bytes after a long map still line up.
        val cappedPlaceholders = placeholders.entries.take(256)
        buffer.method_10804(cappedPlaceholders.size)
        cappedPlaceholders.forEach {
            buffer.method_10788(it.key.take(128), 128)
            buffer.method_10788(it.value.take(1024), 1024)
        }
        val cappedLists = lists.entries.take(64)
        buffer.method_10804(cappedLists.size)
        // For example, a list of 200 rows sends a row count of 128 and only its first 128 rows.
        cappedLists.forEach { (listKey, allRows) ->
            val rows = allRows.take(128)
            buffer.method_10788(listKey.take(128), 128)
            buffer.method_10804(rows.size)
            rows.forEach { allColumns ->
                val row = allColumns.entries.take(64)
                buffer.method_10804(row.size)
                row.forEach {
                    buffer.method_10788(it.key.take(128), 128)
                    buffer.method_10788(it.value.take(512), 512)
                }
            }
        }
    }
}
