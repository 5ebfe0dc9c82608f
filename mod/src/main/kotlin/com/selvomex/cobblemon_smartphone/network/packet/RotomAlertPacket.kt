/*
 * Describes an alert about a nearby Pokémon: display fields, a target-match flag and a sound flag,
 * then an optional entity id, coordinates and species id. Encode writes every field in a fixed
 * order. Decode reads the first seven fields unconditionally, then falls back to a default for
 * each trailing group it finds missing, so new fields can only be appended at the end and must be
 * read in the same order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Alert about a nearby Pokémon.
 *
 * @param targetEntityId  entity id of the match; -1 if not set.
 * @param speciesId        species id of the match; empty if not set.
 */
class RotomAlertPacket(
    val speciesName: String,
    val isShiny: Boolean,
    val ivPercent: Int,
    val nature: String,
    val distance: Int,
    val isTargetMatch: Boolean,
    val soundAlert: Boolean,
    val targetEntityId: Int  = -1,
    val targetX: Double = 0.0,
    val targetY: Double = 0.0,
    val targetZ: Double = 0.0,
    val speciesId: String = "",
) : CobblemonSmartphoneNetworkPacket<RotomAlertPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Names and natures are capped at 64 characters here, the same limit decode applies when
        // reading them.
        buffer.method_10788(speciesName, 64)
        buffer.method_52964(isShiny)
        buffer.method_10804(ivPercent)
        buffer.method_10788(nature, 64)
        buffer.method_10804(distance)
        buffer.method_52964(isTargetMatch)
        buffer.method_52964(soundAlert)
        buffer.method_10804(targetEntityId)
        buffer.method_52940(targetX)
        buffer.method_52940(targetY)
        buffer.method_52940(targetZ)
        buffer.method_10788(speciesId, 128)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("rotom_alert")

        fun decode(buffer: class_9129): RotomAlertPacket {
            val speciesName   = buffer.method_10800(64)
            val isShiny       = buffer.readBoolean()
            val ivPercent     = buffer.method_10816()
            val nature        = buffer.method_10800(64)
            val distance      = buffer.method_10816()
            val isTargetMatch = buffer.readBoolean()
            val soundAlert    = buffer.readBoolean()
            // Trailing fields are optional; missing ones fall back to defaults.
            val targetEntityId = if (buffer.isReadable) buffer.method_10816() else -1
            // The three coordinates are read together only if at least 24 bytes remain, the size
            // of three 8-byte doubles; with fewer bytes all three stay 0.0.
            val hasCoords      = buffer.readableBytes() >= 24
            val tx = if (hasCoords) buffer.readDouble() else 0.0
            val ty = if (hasCoords) buffer.readDouble() else 0.0
            val tz = if (hasCoords) buffer.readDouble() else 0.0
            // The species id is read only when bytes remain after the coordinates; otherwise it
            // stays empty, like the constructor default.
            val speciesId = if (buffer.isReadable) buffer.method_10800(128) else ""
            return RotomAlertPacket(speciesName, isShiny, ivPercent, nature, distance,
                isTargetMatch, soundAlert, targetEntityId, tx, ty, tz, speciesId)
        }
    }
}
