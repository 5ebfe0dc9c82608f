/*
 * Sends a single book id string. Encode and decode both use a length limit of 128, so an id that
 * encode writes stays within the limit that decode reads with.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/** Carries the id of a Patchouli book to open. */
class OpenPatchouliBookPacket(val bookId: String) : CobblemonSmartphoneNetworkPacket<OpenPatchouliBookPacket> {
    override val id: class_2960 = OpenPatchouliBookPacket.ID
    override fun encode(buffer: class_9129) { buffer.method_10788(bookId, 128) }
    companion object {
        val ID: class_2960 = smartphoneResource("open_patchouli_book")
        fun decode(buffer: class_9129) = OpenPatchouliBookPacket(buffer.method_10800(128))
    }
}
