/*
 * Carries a snapshot of scanner, Rotom, drone and social settings as one network payload.
 * fromServerConfig copies the values out of CobblemonSmartphone.config, encode writes them in a
 * fixed order, and decode rebuilds an instance by reading that same order back. Every field after
 * infiniteEnergy is read only while bytes remain, so a shorter payload still decodes and takes the
 * constructor defaults for its missing tail.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Custom payload: sync selected Rotom config values from server to client.
 */
public class SyncRotomConfigPacket(
    public val enableScanner: Boolean,
    public val enableAutoScanner: Boolean,
    public val enableManualScanPriority: Boolean,
    public val enableSocialInteractions: Boolean,
    public val allowScanAlreadyRegistered: Boolean,
    public val requireLineOfSight: Boolean,
    public val revealIvPercentage: Boolean,
    public val revealNature: Boolean,
    public val scanRadius: Double,
    public val scanDurationTicks: Int,
    public val approachTicks: Int,
    public val returnTicks: Int,
    public val infiniteEnergy: Boolean,
    public val enableSocialDataShare: Boolean = true,
    public val socialDataShareChance: Double = 0.35,
    public val curiosityLanguage: String = "en",
    public val enableRotom: Boolean = true,
    public val enableDrone: Boolean = true,
    public val droneMaxRange: Double = 32.0,
    public val droneSpeed: Double = 0.45,
    public val droneAllowPhoto: Boolean = true,
    public val droneAllowFluids: Boolean = false,
    public val droneBlockedDimensions: List<String> = emptyList(),
    public val droneEnergyPerSecond: Int = 0,
    public val enableSocial: Boolean = true,
) : CobblemonSmartphoneNetworkPacket<SyncRotomConfigPacket> {

    /**
     * Each instance reports the companion's ID, so all payloads of this class share one
     * identifier.
     */
    override val id: class_2960
        get() = ID

    /**
     * Fields are written positionally with no tags, and decode reads them back in this exact
     * order, so adding, removing or reordering a write here without the same change in decode
     * shifts every later value.
     */
    override fun encode(buffer: class_9129) {
        buffer.method_52964(enableScanner)
        buffer.method_52964(enableAutoScanner)
        buffer.method_52964(enableManualScanPriority)
        buffer.method_52964(enableSocialInteractions)
        buffer.method_52964(allowScanAlreadyRegistered)
        buffer.method_52964(requireLineOfSight)
        buffer.method_52964(revealIvPercentage)
        buffer.method_52964(revealNature)
        buffer.method_52940(scanRadius)
        buffer.method_10804(scanDurationTicks)
        buffer.method_10804(approachTicks)
        buffer.method_10804(returnTicks)
        buffer.method_52964(infiniteEnergy)
        buffer.method_52964(enableSocialDataShare)
        buffer.method_52940(socialDataShareChance)
        // The limit of 16 is paired with the 16 that decode passes when reading curiosityLanguage,
        // so the two should change together.
        buffer.method_10788(curiosityLanguage, 16)
        buffer.method_52964(enableRotom)
        buffer.method_52964(enableDrone)
        buffer.method_52940(droneMaxRange)
        buffer.method_52940(droneSpeed)
        buffer.method_52964(droneAllowPhoto)
        buffer.method_52964(droneAllowFluids)
        // Only the first 256 entries are sent, matching the clamp in decode: a list of 300 sends a
        // count of 256 followed by those 256 strings.
        val dims = droneBlockedDimensions.take(256)
        buffer.method_10804(dims.size)
        dims.forEach { buffer.method_10788(it, 128) }
        buffer.method_10804(droneEnergyPerSecond)
        buffer.method_52964(enableSocial)
    }

    public companion object {
        public val ID: class_2960 = smartphoneResource("sync_rotom_config")

        /**
         * The first thirteen fields are read unconditionally, and reading past the end of the
         * buffer throws. Each later field is read only if the buffer still has data, otherwise it
         * gets the constructor default. Double fields require at least 8 readable bytes: with 4
         * bytes left at socialDataShareChance it becomes 0.35 and those bytes go to
         * curiosityLanguage.
         */
        public fun decode(buffer: class_9129): SyncRotomConfigPacket {
            return SyncRotomConfigPacket(
                enableScanner = buffer.readBoolean(),
                enableAutoScanner = buffer.readBoolean(),
                enableManualScanPriority = buffer.readBoolean(),
                enableSocialInteractions = buffer.readBoolean(),
                allowScanAlreadyRegistered = buffer.readBoolean(),
                requireLineOfSight = buffer.readBoolean(),
                revealIvPercentage = buffer.readBoolean(),
                revealNature = buffer.readBoolean(),
                scanRadius = buffer.readDouble(),
                scanDurationTicks = buffer.method_10816(),
                approachTicks = buffer.method_10816(),
                returnTicks = buffer.method_10816(),
                infiniteEnergy = buffer.readBoolean(),
                enableSocialDataShare = if (buffer.isReadable) buffer.readBoolean() else true,
                socialDataShareChance = if (buffer.readableBytes() >= 8) buffer.readDouble() else 0.35,
                curiosityLanguage = if (buffer.isReadable) buffer.method_10800(16) else "en",
                enableRotom = if (buffer.isReadable) buffer.readBoolean() else true,
                enableDrone = if (buffer.isReadable) buffer.readBoolean() else true,
                droneMaxRange = if (buffer.readableBytes() >= 8) buffer.readDouble() else 32.0,
                droneSpeed = if (buffer.readableBytes() >= 8) buffer.readDouble() else 0.45,
                droneAllowPhoto = if (buffer.isReadable) buffer.readBoolean() else true,
                droneAllowFluids = if (buffer.isReadable) buffer.readBoolean() else false,
                droneBlockedDimensions = if (buffer.isReadable) {
                    // A negative or oversized count is clamped into 0..256, so a count of 1000
                    // reads only 256 strings.
                    val count = buffer.method_10816().coerceIn(0, 256)
                    // Reads count strings in order, each with the 128 limit that encode uses.
                    List(count) { buffer.method_10800(128) }
                } else {
                    // With no bytes left the list is empty, the same as the constructor default.
                    emptyList()
                },
                droneEnergyPerSecond = if (buffer.isReadable) buffer.method_10816() else 0,
                enableSocial = if (buffer.isReadable) buffer.readBoolean() else true,
            )
        }

        /**
         * enableScanner, enableRotom and enableSocial come from the features section and every
         * other value from the rotom section; the dimension list is passed whole, since the
         * 256-entry cap is applied only in encode.
         */
        public fun fromServerConfig(): SyncRotomConfigPacket {
            val cfg = CobblemonSmartphone.config
            val rotom = cfg.rotom
            return SyncRotomConfigPacket(
                enableScanner = cfg.features.enableScanner,
                enableAutoScanner = rotom.enableAutoScanner,
                enableManualScanPriority = rotom.enableManualScanPriority,
                enableSocialInteractions = rotom.enableSocialInteractions,
                allowScanAlreadyRegistered = rotom.allowScanAlreadyRegistered,
                requireLineOfSight = rotom.requireLineOfSight,
                revealIvPercentage = rotom.revealIvPercentage,
                revealNature = rotom.revealNature,
                scanRadius = rotom.scanRadius,
                scanDurationTicks = rotom.scanDurationTicks,
                approachTicks = rotom.approachTicks,
                returnTicks = rotom.returnTicks,
                infiniteEnergy = rotom.infiniteEnergy,
                enableSocialDataShare = rotom.enableSocialDataShare,
                socialDataShareChance = rotom.socialDataShareChance,
                curiosityLanguage = rotom.curiosityLanguage,
                enableRotom = cfg.features.enableRotom,
                enableDrone = rotom.enableDrone,
                droneMaxRange = rotom.droneMaxRange,
                droneSpeed = rotom.droneSpeed,
                droneAllowPhoto = rotom.droneAllowPhoto,
                droneAllowFluids = rotom.droneAllowFluids,
                droneBlockedDimensions = rotom.droneBlockedDimensions,
                droneEnergyPerSecond = rotom.droneEnergyPerSecond,
                enableSocial = cfg.features.enableSocial,
            )
        }
    }
}
