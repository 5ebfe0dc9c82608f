/*
 * Asks to open a screen by its string id, which is the single field that both encode and decode
 * handle.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class OpenDatapackScreenPacket(
    val screenId: String
) : CobblemonSmartphoneNetworkPacket<OpenDatapackScreenPacket> {
    companion object {
        val ID = smartphoneResource("open_datapack_screen")

        fun decode(buffer: class_9129): OpenDatapackScreenPacket = OpenDatapackScreenPacket(
            screenId = buffer.method_10800(256)
        )
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Trimming to 256 characters first keeps the id within the limit that decode reads with.
        buffer.method_10788(screenId.take(256), 256)
    }
}
