/*
 * Carries the server's Rotom scanner settings as one packet: fromServerConfig copies them out of
 * CobblemonSmartphone.config, encode writes them to a buffer, and the companion decode rebuilds an
 * equal packet from those bytes. encode and decode must handle the fields in the same order,
 * because the buffer holds no field names. On the read side the last three fields are optional. A
 * buffer that ends after infiniteEnergy still decodes, and the constructor defaults fill in the
 * missing values.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Field order here is also the positional order in which decode passes values to this constructor.
 * The defaults on the last three parameters match the fallbacks used in decode.
 */
class SyncRotomConfigPacket(
    val enableScanner: Boolean,
    val enableAutoScanner: Boolean,
    val enableManualScanPriority: Boolean,
    val enableSocialInteractions: Boolean,
    val allowScanAlreadyRegistered: Boolean,
    val requireLineOfSight: Boolean,
    val revealIvPercentage: Boolean,
    val revealNature: Boolean,
    val scanRadius: Double,
    val scanDurationTicks: Int,
    val approachTicks: Int,
    val returnTicks: Int,
    val infiniteEnergy: Boolean,
    val enableSocialDataShare: Boolean = true,
    val socialDataShareChance: Double = 0.35,
    val curiosityLanguage: String = "en",
) : CobblemonSmartphoneNetworkPacket<SyncRotomConfigPacket> {
    /**
     * The getter returns the shared companion ID, so every instance reports the same identifier.
     */
    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        buffer.method_52964(enableScanner)
        buffer.method_52964(enableAutoScanner)
        buffer.method_52964(enableManualScanPriority)
        buffer.method_52964(enableSocialInteractions)
        buffer.method_52964(allowScanAlreadyRegistered)
        buffer.method_52964(requireLineOfSight)
        buffer.method_52964(revealIvPercentage)
        buffer.method_52964(revealNature)
        // scanRadius is written as a double, between the eight flag writes and the three tick
        // counts. decode reads it back with readDouble at the same position.
        buffer.method_52940(scanRadius)
        buffer.method_10804(scanDurationTicks)
        buffer.method_10804(approachTicks)
        buffer.method_10804(returnTicks)
        buffer.method_52964(infiniteEnergy)
        // Trailing fields, appended after infiniteEnergy; decode() falls
        // back to defaults when they are absent.
        buffer.method_52964(enableSocialDataShare)
        buffer.method_52940(socialDataShareChance)
        // The 16 is the length limit for the language string, and decode passes the same 16 when
        // it reads the string back.
        buffer.method_10788(curiosityLanguage, 16)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_rotom_config")

        /**
         * Fields are read strictly in encode order. Reordering only one side would shift every
         * later value into the wrong field.
         */
        fun decode(buffer: class_9129): SyncRotomConfigPacket {
            val enableScanner = buffer.readBoolean()
            val enableAutoScanner = buffer.readBoolean()
            val enableManualScanPriority = buffer.readBoolean()
            val enableSocialInteractions = buffer.readBoolean()
            val allowScanAlreadyRegistered = buffer.readBoolean()
            val requireLineOfSight = buffer.readBoolean()
            val revealIvPercentage = buffer.readBoolean()
            val revealNature = buffer.readBoolean()
            val scanRadius = buffer.readDouble()
            val scanDurationTicks = buffer.method_10816()
            val approachTicks = buffer.method_10816()
            val returnTicks = buffer.method_10816()
            val infiniteEnergy = buffer.readBoolean()
            // Optional trailing fields: read only when present, otherwise
            // use the defaults.
            val enableSocialDataShare = if (buffer.isReadable) buffer.readBoolean() else true
            // A double needs eight bytes, so this checks for a full eight rather than for any
            // readable byte. With fewer bytes left, the chance stays 0.35.
            val socialDataShareChance = if (buffer.readableBytes() >= 8) buffer.readDouble() else 0.35
            val curiosityLanguage = if (buffer.isReadable) buffer.method_10800(16) else "en"
            return SyncRotomConfigPacket(
                enableScanner, enableAutoScanner, enableManualScanPriority, enableSocialInteractions,
                allowScanAlreadyRegistered, requireLineOfSight, revealIvPercentage, revealNature,
                scanRadius, scanDurationTicks, approachTicks, returnTicks, infiniteEnergy,
                enableSocialDataShare, socialDataShareChance, curiosityLanguage
            )
        }

        /**
         * Build a packet from the current server [SmartphoneConfig]
         * snapshot.
         */
        fun fromServerConfig(): SyncRotomConfigPacket {
            // enableScanner is taken from the features section, while every other value comes from
            // the rotom section.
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
            )
        }
    }
}
