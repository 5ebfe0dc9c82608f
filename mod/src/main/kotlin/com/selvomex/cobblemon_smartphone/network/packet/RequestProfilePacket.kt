/*
 * Wraps a single target UUID in a packet, so the UUID is the whole payload; encode writes it and
 * the companion decode reads it back.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

class RequestProfilePacket(
    val targetUuid: UUID,
) : CobblemonSmartphoneNetworkPacket<RequestProfilePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("request_profile")

        fun decode(buffer: class_9129): RequestProfilePacket {
            return RequestProfilePacket(buffer.method_10790())
        }
    }
}
