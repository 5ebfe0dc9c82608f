/*
 * Works like the battle challenge message, but for trades: encode writes one target UUID and
 * decode reads it back.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

class ChallengeTradePacket(
    val targetUuid: UUID
) : CobblemonSmartphoneNetworkPacket<ChallengeTradePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
    }

    companion object {
        /**
         * Only this id tells a trade challenge apart from a battle one, since both bodies are a
         * single UUID.
         */
        val ID: class_2960 = smartphoneResource("challenge_trade")

        fun decode(buffer: class_9129): ChallengeTradePacket =
            ChallengeTradePacket(buffer.method_10790())
    }
}
