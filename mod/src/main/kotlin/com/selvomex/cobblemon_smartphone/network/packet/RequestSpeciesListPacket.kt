package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Client to server: asks for the PokeInfo species list; the reply carries the same requestId. */
class RequestSpeciesListPacket(val requestId: Long) : CobblemonSmartphoneNetworkPacket<RequestSpeciesListPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_species_list")

        fun decode(buffer: class_9129) = RequestSpeciesListPacket(buffer.method_10792())
    }
}
