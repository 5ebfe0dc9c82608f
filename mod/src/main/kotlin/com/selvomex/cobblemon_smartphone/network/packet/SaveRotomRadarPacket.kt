/*
 * Carries a RotomRadarConfig under the id save_rotom_radar. Fields are written in a fixed order
 * with no tags, and decode reads them back by position. The layout is five flags, then a counted
 * target list, then language, scanDisplayMode and three more flags. Each target holds three
 * strings of at most 64 characters, two method_10804 integers and two flags. Every field after the
 * first four flags is read only while bytes remain, so a shorter payload still decodes using
 * defaults.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_9129

class SaveRotomRadarPacket(val config: RotomRadarConfig) : CobblemonSmartphoneNetworkPacket<SaveRotomRadarPacket> {
    override val id = ID

    /**
     * Any change to this order must be matched in decode, and SyncRotomRadarPacket writes the same
     * layout.
     */
    override fun encode(buffer: class_9129) {
        buffer.method_52964(config.enabled)
        buffer.method_52964(config.shinyAlert)
        buffer.method_52964(config.targetAlert)
        buffer.method_52964(config.soundAlert)
        buffer.method_52964(config.autoScanPokedex)
        // Decode reads every counted target and keeps the first 100.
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
        buffer.method_10788(config.language, 16)
        buffer.method_10804(config.scanDisplayMode)
        buffer.method_52964(config.hudTracker)
        buffer.method_52964(config.invertCameraDirection)
        buffer.method_52964(config.autoAdjustDirection)
    }

    companion object {
        val ID = smartphoneResource("save_rotom_radar")
        /**
         * Defaults used when the buffer runs out: autoScanPokedex true, language "en",
         * scanDisplayMode 0, hudTracker true, invertCameraDirection false, autoAdjustDirection
         * true. A negative target count becomes zero.
         */
        fun decode(buffer: class_9129) = SaveRotomRadarPacket(
            RotomRadarConfig(
                enabled = buffer.readBoolean(),
                shinyAlert = buffer.readBoolean(),
                targetAlert = buffer.readBoolean(),
                soundAlert = buffer.readBoolean(),
                autoScanPokedex = if (buffer.isReadable) buffer.readBoolean() else true,
                targets = (0 until buffer.method_10816().coerceAtLeast(0)).map {
                    // Consuming every counted target before take trims the list keeps language and
                    // the later fields aligned with encode. For example, a count of 150 reads all
                    // 150 targets and keeps 100. The arguments follow encode's write order.
                    RotomTarget(
                        buffer.method_10800(64),
                        buffer.method_10800(64),
                        buffer.method_10816(),
                        buffer.method_10816(),
                        buffer.method_10800(64),
                        buffer.readBoolean(),
                        buffer.readBoolean()
                    )
                }.take(100).toMutableList(),
                language = if (buffer.isReadable) buffer.method_10800(16) else "en",
                scanDisplayMode = if (buffer.isReadable) buffer.method_10816() else 0,
                hudTracker = if (buffer.isReadable) buffer.readBoolean() else true,
                invertCameraDirection = if (buffer.isReadable) buffer.readBoolean() else false,
                autoAdjustDirection = if (buffer.isReadable) buffer.readBoolean() else true
            )
        )
    }
}
