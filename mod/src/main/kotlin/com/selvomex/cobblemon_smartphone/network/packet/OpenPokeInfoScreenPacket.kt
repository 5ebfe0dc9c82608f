/*
 * Carries no data: encode writes nothing and decode reads nothing, so receiving the packet under
 * its id is itself the signal to open the PokeInfo screen.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server to client: open the phone's PokeInfo screen. */
class OpenPokeInfoScreenPacket : CobblemonSmartphoneNetworkPacket<OpenPokeInfoScreenPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {}

    companion object {
        val ID: class_2960 = smartphoneResource("open_pokeinfo_screen")

        fun decode(buffer: class_9129) = OpenPokeInfoScreenPacket()
    }
}
