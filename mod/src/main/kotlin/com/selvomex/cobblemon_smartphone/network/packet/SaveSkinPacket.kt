/*
 * Sends one skin id string under the id save_skin, capped at MAX_STRING_LENGTH (256) both when
 * written and when read. SaveSkinHandler handles it on the server.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class SaveSkinPacket(val skinId: String) : CobblemonSmartphoneNetworkPacket<SaveSkinPacket> {
    override val id = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10788(skinId, MAX_STRING_LENGTH)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("save_skin")
        private const val MAX_STRING_LENGTH = 256
        fun decode(buffer: class_9129) = SaveSkinPacket(buffer.method_10800(MAX_STRING_LENGTH))
    }
}
