package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.DmMessage
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * S→C: a new message in the thread with [otherUuid] (named [otherName]). Sent to the recipient and
 * back to the sender, whose copy has the recipient as the other player.
 */
class NewDmPacket(
    val otherUuid: UUID,
    val otherName: String,
    val message: DmMessage,
) : CobblemonSmartphoneNetworkPacket<NewDmPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(otherUuid)
        buffer.method_10788(otherName, 64)
        message.encode(buffer)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("new_dm")

        fun decode(buffer: class_9129) = NewDmPacket(buffer.method_10790(), buffer.method_10800(64), DmMessage.decode(buffer))
    }
}
