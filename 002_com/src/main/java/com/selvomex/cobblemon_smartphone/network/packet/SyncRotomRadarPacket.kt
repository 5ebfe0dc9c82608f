/*
 * Sends a player's Rotom radar settings, meaning the alert flags plus up to 100 hunt targets, as
 * one packet. encode is paired with the companion decode, which rebuilds the RotomRadarConfig.
 * Both sides must keep the same field order, and decode supplies defaults for fields missing at
 * the end of the buffer.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncRotomRadarPacket(val config: RotomRadarConfig) : CobblemonSmartphoneNetworkPacket<SyncRotomRadarPacket> {
    /**
     * Set once per instance from the shared companion ID.
     */
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        buffer.method_52964(config.enabled)
        buffer.method_52964(config.shinyAlert)
        buffer.method_52964(config.targetAlert)
        buffer.method_52964(config.soundAlert)
        buffer.method_52964(config.autoScanPokedex)
        // The target count goes first so that decode knows how many seven-field target records
        // follow.
        buffer.method_10804(config.targets.size)
        config.targets.forEach {
            buffer.method_10788(it.id, 64)
            buffer.method_10788(it.species, 64)
            buffer.method_10804(it.minIvPercent)
            buffer.method_10804(it.minPerfectIvs)
            buffer.method_10788(it.nature, 64)
            buffer.method_52964(it.shinyOnly)
            buffer.method_52964(it.enabled)
        }
        // Trailing field ordering is critical: decode reads them in
        // exactly this order, falling back to defaults when the bytes
        // run out. Append-only.
        //   1. language
        //   2. scanDisplayMode
        //   3. hudTracker
        buffer.method_10788(config.language, 16)
        buffer.method_10804(config.scanDisplayMode)
        buffer.method_52964(config.hudTracker)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_radar")
        fun decode(buffer: class_9129): SyncRotomRadarPacket {
            val enabled = buffer.readBoolean()
            val shinyAlert = buffer.readBoolean()
            val targetAlert = buffer.readBoolean()
            val soundAlert = buffer.readBoolean()
            // Optional field; defaults to true when absent.
            val autoScanPokedex = if (buffer.isReadable) buffer.readBoolean() else true
            // The count is clamped to 0..100. A count of 250 reads 100 targets, and a negative
            // count reads none.
            val targetsSize = buffer.method_10816().coerceIn(0, 100)
            val targets = mutableListOf<RotomTarget>()
            repeat(targetsSize) {
                // Arguments are read in encode order: id, species, minIvPercent, minPerfectIvs,
                // nature, shinyOnly, enabled.
                targets += RotomTarget(
                    buffer.method_10800(64), buffer.method_10800(64), buffer.method_10816(),
                    buffer.method_10816(), buffer.method_10800(64), buffer.readBoolean(), buffer.readBoolean(),
                )
            }
            // Trailing fields (see encode order). Each is guarded by
            // a buffer-readable check so a packet without them still
            // decodes with the defaults.
            val language = if (buffer.isReadable) buffer.method_10800(16) else "en"
            // When nothing is left to read, scanDisplayMode falls back to 0 and hudTracker falls
            // back to true.
            val scanDisplayMode = if (buffer.isReadable) buffer.method_10816() else 0
            val hudTracker = if (buffer.isReadable) buffer.readBoolean() else true
            // autoScanPokedex comes after targets in this constructor call, although on the wire
            // it sits before the target count.
            return SyncRotomRadarPacket(
                RotomRadarConfig(enabled, shinyAlert, targetAlert, soundAlert, targets, autoScanPokedex,
                    language, scanDisplayMode, hudTracker)
            )
        }
    }
}
