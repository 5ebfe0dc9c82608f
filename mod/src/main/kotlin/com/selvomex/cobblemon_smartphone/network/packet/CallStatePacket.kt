/*
 * Carries a call state to the client as a status, an optional uuid for the other player and a
 * name. decode reads the fields back in the order encode writes them.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.CallStatus
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** S→C: the player's call state changed; the other player is set unless the state is IDLE. */
class CallStatePacket(
    val status: CallStatus,
    val otherUuid: UUID?,
    val otherName: String,
) : CobblemonSmartphoneNetworkPacket<CallStatePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(status.ordinal)
        // A presence flag goes first, so decode knows whether a uuid follows.
        buffer.method_52964(otherUuid != null)
        otherUuid?.let { buffer.method_10797(it) }
        // The name is limited to 64 on both sides.
        buffer.method_10788(otherName, 64)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("call_state")

        fun decode(buffer: class_9129): CallStatePacket {
            val status = CallStatus.byId(buffer.method_10816())
            val other = if (buffer.readBoolean()) buffer.method_10790() else null
            return CallStatePacket(status, other, buffer.method_10800(64))
        }
    }
}
