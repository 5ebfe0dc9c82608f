/*
 * Serializes a Rotom radar configuration into a network buffer and rebuilds it on the receiving
 * side. encode writes five flags, a target count, each target's seven fields, then language, scan
 * display mode and the HUD tracker flag. decode reads the same fields in the same order, so a
 * change to one side must be mirrored in the other. decode substitutes defaults when the buffer
 * ends before the trailing optional fields, and it caps how many targets it keeps.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class SaveRotomRadarPacket(val config: RotomRadarConfig) : CobblemonSmartphoneNetworkPacket<SaveRotomRadarPacket> {
    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_52964(config.enabled)
        buffer.method_52964(config.shinyAlert)
        buffer.method_52964(config.targetAlert)
        buffer.method_52964(config.soundAlert)
        buffer.method_52964(config.autoScanPokedex)
        // The count goes before the targets so decode knows how many seven-field records follow;
        // an empty target list writes zero and nothing else for this section.
        buffer.method_10804(config.targets.size)
        for (target in config.targets) {
            // The string limits here (64, and 16 for language) match the ones decode passes, so
            // they must be changed together.
            buffer.method_10788(target.id, 64)
            buffer.method_10788(target.species, 64)
            buffer.method_10804(target.minIvPercent)
            buffer.method_10804(target.minPerfectIvs)
            buffer.method_10788(target.nature, 64)
            buffer.method_52964(target.shinyOnly)
            buffer.method_52964(target.enabled)
        }
        // These three fields come last because decode reads each one only if bytes remain.
        buffer.method_10788(config.language, 16)
        buffer.method_10804(config.scanDisplayMode)
        buffer.method_52964(config.hudTracker)
    }

    companion object {
        val ID = smartphoneResource("save_rotom_radar")

        fun decode(buffer: class_9129): SaveRotomRadarPacket {
            val enabled = buffer.readBoolean()
            val shinyAlert = buffer.readBoolean()
            val targetAlert = buffer.readBoolean()
            val soundAlert = buffer.readBoolean()
            // Fields that may be missing from the buffer fall back to defaults
            val autoScanPokedex = if (buffer.isReadable()) {
                buffer.readBoolean()
            } else {
                true
            }
            // A negative count reads no targets. Every counted target is read, but only the first
            // 100 are kept.
            val targetsSize = buffer.method_10816().coerceAtLeast(0)
            val targets = mutableListOf<RotomTarget>()
            for (i in 0 until targetsSize) {
                val id = buffer.method_10800(64)
                val species = buffer.method_10800(64)
                val minIv = buffer.method_10816()
                val min31s = buffer.method_10816()
                val nature = buffer.method_10800(64)
                val shinyOnly = buffer.readBoolean()
                val targetEnabled = buffer.readBoolean()
                // Example: a count of 150 still reads all 150 records, which keeps the buffer
                // positioned for the fields after them, but the list holds only the first 100.
                if (targets.size < 100) {
                    targets.add(RotomTarget(id, species, minIv, min31s, nature, shinyOnly, targetEnabled))
                }
            }
            val language = if (buffer.isReadable()) {
                buffer.method_10800(16)
            } else {
                "en"
            }
            val scanDisplayMode = if (buffer.isReadable()) {
                buffer.method_10816()
            } else {
                0
            }
            val hudTracker = if (buffer.isReadable()) {
                buffer.readBoolean()
            } else {
                true
            }
            // The constructor takes targets before autoScanPokedex, which is not the order they
            // appear in the buffer.
            return SaveRotomRadarPacket(
                RotomRadarConfig(
                    enabled,
                    shinyAlert,
                    targetAlert,
                    soundAlert,
                    targets,
                    autoScanPokedex,
                    language,
                    scanDisplayMode,
                    hudTracker
                )
            )
        }
    }
}
