/*
 * Signals that a Rotom dialogue should close; the message has no body, so only its id matters.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class CloseRotomDialoguePacket : CobblemonSmartphoneNetworkPacket<CloseRotomDialoguePacket> {
    override val id: class_2960 = ID

    /**
     * Nothing is written, so decode reads nothing and just builds a new instance.
     */
    override fun encode(buffer: class_9129) {}

    companion object {
        val ID: class_2960 = smartphoneResource("close_rotom_dialogue")

        fun decode(buffer: class_9129): CloseRotomDialoguePacket = CloseRotomDialoguePacket()
    }
}
