/*
 * Has no fields to send: encode leaves the buffer untouched and decode builds a fresh instance
 * without reading anything, so the id alone asks the client to show the structure compass screen.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: open the phone's structure compass screen. */
class OpenStructureCompassScreenPacket : CobblemonSmartphoneNetworkPacket<OpenStructureCompassScreenPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {}

    companion object {
        val ID: class_2960 = smartphoneResource("open_structure_compass_screen")

        fun decode(buffer: class_9129) = OpenStructureCompassScreenPacket()
    }
}
