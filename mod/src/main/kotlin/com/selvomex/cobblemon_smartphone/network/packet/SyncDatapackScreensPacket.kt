/*
 * Sends datapack screen definitions as pairs of id and raw JSON. encode writes a count and then
 * each pair, and decode reads them back in the same order into a list.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import net.minecraft.class_2960
import net.minecraft.class_9129
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

/**
 * Carries datapack screen definitions as raw JSON strings, at most 256 screens.
 */
class SyncDatapackScreensPacket(
    val screens: List<Pair<String, String>>  // id to raw JSON
) : CobblemonSmartphoneNetworkPacket<SyncDatapackScreensPacket> {
    companion object {
        val ID: class_2960 = smartphoneResource("sync_datapack_screens")
        private const val MAX_JSON_LEN = 256 * 1024  // max characters per screen JSON

        fun decode(buffer: class_9129): SyncDatapackScreensPacket {
            // The count is clamped to 0..256, the same cap that encode applies with take(256).
            val count = buffer.method_10816().coerceIn(0, 256)
            val screens = (0 until count).map {
                val id = buffer.method_10800(256)
                val rawJson = buffer.method_10800(MAX_JSON_LEN)
                id to rawJson
            }
            return SyncDatapackScreensPacket(screens)
        }
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        val capped = screens.take(256)
        buffer.method_10804(capped.size)
        capped.forEach { (screenId, rawJson) ->
            buffer.method_10788(screenId.take(256), 256)
            // JSON longer than MAX_JSON_LEN characters is cut to that length before writing, so
            // the write stays within the limit.
            buffer.method_10788(rawJson.take(MAX_JSON_LEN), MAX_JSON_LEN)
        }
    }
}
