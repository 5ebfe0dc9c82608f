/*
 * Sends the server a target player's uuid and whether to mute that player, in that order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_9129

/** C→S: the player mutes or unmutes the notifications of another player. */
class MutePlayerPacket(val targetUuid: UUID, val muted: Boolean) : CobblemonSmartphoneNetworkPacket<MutePlayerPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
        buffer.method_52964(muted)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("mute_player")

        /**
         * The uuid is read before the flag because arguments are evaluated left to right,
         * mirroring encode.
         */
        fun decode(buffer: class_9129) = MutePlayerPacket(buffer.method_10790(), buffer.readBoolean())
    }
}
