package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: a voice-call action towards another player. */
class CallActionPacket(val action: Action, val targetUuid: UUID) : CobblemonSmartphoneNetworkPacket<CallActionPacket> {
    override val id: class_2960 = ID

    /** Sent by ordinal, so the order must stay fixed. */
    enum class Action { START, ACCEPT, DECLINE, HANGUP }

    override fun encode(buffer: class_9129) {
        buffer.method_10804(action.ordinal)
        buffer.method_10797(targetUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("call_action")

        /** An unknown action id becomes HANGUP, which can only end a call. */
        fun decode(buffer: class_9129) =
            CallActionPacket(Action.entries.getOrElse(buffer.method_10816()) { Action.HANGUP }, buffer.method_10790())
    }
}
