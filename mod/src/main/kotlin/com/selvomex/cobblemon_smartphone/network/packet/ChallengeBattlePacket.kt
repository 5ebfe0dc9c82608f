/*
 * Sends one player UUID as the target of a battle challenge; encode writes only that UUID and
 * decode reads it back, so the body holds nothing else.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import java.util.UUID

import net.minecraft.class_2960
import net.minecraft.class_9129

class ChallengeBattlePacket(
    val targetUuid: UUID
) : CobblemonSmartphoneNetworkPacket<ChallengeBattlePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10797(targetUuid)
    }

    companion object {
        /**
         * This id must differ from the trade packet's, because both bodies are a single UUID.
         */
        val ID: class_2960 = smartphoneResource("challenge_battle")

        fun decode(buffer: class_9129): ChallengeBattlePacket =
            ChallengeBattlePacket(buffer.method_10790())
    }
}
