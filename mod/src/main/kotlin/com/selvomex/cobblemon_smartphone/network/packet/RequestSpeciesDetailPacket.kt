/*
 * Carries a request id and a species identifier, which may be a name or a dex number in string
 * form; encode writes both with a 128-character cap and decode reads them back in the same order
 * and with the same cap.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestSpeciesDetailPacket(
    val requestId: Long,
    val speciesId: String,
) : CobblemonSmartphoneNetworkPacket<RequestSpeciesDetailPacket> {

    // Numeric dex requests are sent as the number's string form.
    constructor(requestId: Long, dexNumber: Int) : this(requestId, dexNumber.toString())

    override val id: class_2960 = ID

    /** Parsed dex number; 0 if the id is not a number. */
    val dexNumber: Int get() = speciesId.toIntOrNull() ?: 0

    override fun encode(buffer: class_9129) {
        buffer.method_10791(requestId)
        buffer.method_10788(speciesId, 128)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_species_detail")

        fun decode(buffer: class_9129): RequestSpeciesDetailPacket {
            val requestId = buffer.method_10792()
            val speciesId = buffer.method_10800(128)
            return RequestSpeciesDetailPacket(requestId, speciesId)
        }
    }
}
