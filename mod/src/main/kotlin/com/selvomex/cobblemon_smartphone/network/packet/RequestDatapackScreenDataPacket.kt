/*
 * Carries a single screen id string, which encode writes with a 256-character bound and decode
 * reads back with the same bound.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestDatapackScreenDataPacket(
    val screenId: String,
) : CobblemonSmartphoneNetworkPacket<RequestDatapackScreenDataPacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Truncating to 256 keeps the string within the write limit, which decode also enforces.
        buffer.method_10788(screenId.take(256), 256)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_datapack_screen_data")

        /**
         * Decode reads only the one string, so it must stay in step with encode if more fields are
         * ever written.
         */
        fun decode(buffer: class_9129): RequestDatapackScreenDataPacket =
            RequestDatapackScreenDataPacket(buffer.method_10800(256))
    }
}
