/*
 * Sends a theme ID as one length-limited string. encode and decode share MAX_STRING_LENGTH, so
 * both sides apply the same 256-character limit.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Carries the ID of the theme to save.
 */
class SaveThemePacket(val themeId: String) : CobblemonSmartphoneNetworkPacket<SaveThemePacket> {

    override val id: class_2960 get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(themeId, MAX_STRING_LENGTH)
    }

    companion object {
        val ID = smartphoneResource("save_theme")

        /**
         * Used by both encode and decode, so changing it changes the limit on both sides at once.
         */
        private const val MAX_STRING_LENGTH = 256

        fun decode(buffer: class_9129): SaveThemePacket {
            val themeId = buffer.method_10800(MAX_STRING_LENGTH)
            return SaveThemePacket(themeId)
        }
    }
}
