/*
 * Carries a target UUID and the message text from client to server, written and read in that
 * order, with the text limited to 4096 on both sides.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: the player sends a direct message to [targetUuid]. */
class SendDmPacket(val targetUuid: UUID, val text: String) : CobblemonSmartphoneNetworkPacket<SendDmPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
        buffer.method_10788(text, 4096)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("send_dm")

        fun decode(buffer: class_9129) = SendDmPacket(buffer.method_10790(), buffer.method_10800(4096))
    }
}
