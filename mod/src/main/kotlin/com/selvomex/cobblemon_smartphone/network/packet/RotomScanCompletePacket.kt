package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129
import java.util.UUID

/**
 * The result of a Rotom scan, sent to the scanner and the players watching: the Pokémon scanned,
 * what the config lets the scan reveal (nature "" and IV percent -1 when hidden), and whether the
 * scanner's Rotom has a curiosity to tell.
 */
class RotomScanCompletePacket(
    val targetEntityId: Int,
    /** The species' resource id, "namespace:path". */
    val speciesName: String,
    val nationalDexId: Int,
    val isAlreadyRegistered: Boolean,
    val level: Int,
    val nature: String,
    val ivPercent: Int,
    val showDialogue: Boolean,
    val scannerPlayerUuid: UUID
) : CobblemonSmartphoneNetworkPacket<RotomScanCompletePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(targetEntityId)
        buffer.method_10788(speciesName, MAX_STRING_LENGTH)
        buffer.method_10804(nationalDexId)
        buffer.method_52964(isAlreadyRegistered)
        buffer.method_10804(level)
        buffer.method_10788(nature, MAX_STRING_LENGTH)
        buffer.method_10804(ivPercent)
        buffer.method_52964(showDialogue)
        buffer.method_10797(scannerPlayerUuid)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("rotom_scan_complete")
        private const val MAX_STRING_LENGTH = 128

        fun decode(buffer: class_9129): RotomScanCompletePacket = RotomScanCompletePacket(
            targetEntityId = buffer.method_10816(),
            speciesName = buffer.method_10800(MAX_STRING_LENGTH),
            nationalDexId = buffer.method_10816(),
            isAlreadyRegistered = buffer.readBoolean(),
            level = buffer.method_10816(),
            nature = buffer.method_10800(MAX_STRING_LENGTH),
            ivPercent = buffer.method_10816(),
            showDialogue = buffer.readBoolean(),
            scannerPlayerUuid = buffer.method_10790()
        )
    }
}
