/*
 * Defines a request packet with no payload: encode writes nothing and decode ignores the buffer,
 * so only the registered id tells it apart on the wire.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestNotificationsPacket : CobblemonSmartphoneNetworkPacket<RequestNotificationsPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_notifications")

        fun decode(buffer: class_9129): RequestNotificationsPacket {
            return RequestNotificationsPacket()
        }
    }
}
