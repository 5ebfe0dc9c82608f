package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Packet that syncs a player's active theme.
 *
 * @property themeId The resource ID of the active theme.
 */
class SyncThemePacket(
    val themeId: String
) : CobblemonSmartphoneNetworkPacket<SyncThemePacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(themeId, MAX_STRING_LENGTH)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_theme")
        /**
         * The same limit bounds both the write and the read, so changing it on one side only can
         * break decoding.
         */
        private const val MAX_STRING_LENGTH = 256

        fun decode(buffer: class_9129): SyncThemePacket {
            val themeId = buffer.method_10800(MAX_STRING_LENGTH)
            return SyncThemePacket(themeId)
        }
    }
}
