package com.selvomex.cobblemon_smartphone.config

import com.google.gson.GsonBuilder
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.fabricmc.loader.api.FabricLoader
import java.nio.file.Files

/**
 * The mod's settings, kept as JSON in the game's config folder. Every field has its default, so a
 * file that lacks a field or a section keeps the default for it.
 */
class SmartphoneConfig(
    val features: Features = Features(),
    val rotom: Rotom = Rotom(),
    val energy: Energy = Energy(),
    val social: Social = Social(),
    val cooldowns: Cooldowns = Cooldowns(),
    val calendar: Calendar = Calendar(),
    val structureCompass: StructureCompass = StructureCompass(),
    val profile: Profile = Profile(),
    /** Action ids that need no installed upgrade. */
    val ignoreUpgrades: List<String> = emptyList()
) {
    class Features(
        val enableAppStore: Boolean = true,
        val enableCalculator: Boolean = true,
        val enableCalendar: Boolean = true,
        val enableCalls: Boolean = true,
        val enableCrafting: Boolean = true,
        val enableNotes: Boolean = true,
        val enablePokeInfo: Boolean = true,
        val enableRotom: Boolean = true,
        val enableScanner: Boolean = true,
        val enableSocial: Boolean = true,
        val enableStructureCompass: Boolean = true
    )

    /** Written on the client by the server's SyncRotomConfigPacket, hence `var`. */
    class Rotom(
        var enableAutoScanner: Boolean = true,
        var enableManualScanPriority: Boolean = true,
        var enableSocialInteractions: Boolean = true,
        var allowScanAlreadyRegistered: Boolean = true,
        var requireLineOfSight: Boolean = true,
        var revealIvPercentage: Boolean = true,
        var revealNature: Boolean = true,
        var scanRadius: Double = 10.0,
        var scanDurationTicks: Int = 50,
        var approachTicks: Int = 38,
        var returnTicks: Int = 28,
        var infiniteEnergy: Boolean = true,
        var curiosityLanguage: String = "en",
        var enableSocialDataShare: Boolean = true,
        var socialDataShareChance: Double = 0.35,
        var registerUnregisteredToDex: Boolean = true,
        var scanEnergyCost: Int = 0,
        var rescanCooldownSeconds: Int = 90,
        var enableDrone: Boolean = true,
        var droneMaxRange: Double = 32.0,
        var droneSpeed: Double = 0.45,
        var droneAllowPhoto: Boolean = true,
        var droneAllowFluids: Boolean = false,
        var droneBlockedDimensions: List<String> = emptyList(),
        var droneEnergyPerSecond: Int = 0
    ) {
        val scanRadiusSqr: Double get() = scanRadius * scanRadius
    }

    class Energy(
        val enableEnergy: Boolean = true,
        /** Energy an app use takes from the phone, by action id; unlisted actions take none. */
        val actionCosts: Map<String, Int> = emptyMap()
    )

    class Social(
        val maxPostLength: Int = 280,
        val maxCommentLength: Int = 200,
        val maxMessageLength: Int = 500,
        val feedPageSize: Int = 20,
        val messagePageSize: Int = 30,
        val threadPageSize: Int = 20,
        val allowCustomDisplayNames: Boolean = true,
        val enableRemoteBattle: Boolean = true,
        val enableRemoteTrade: Boolean = true
    )

    /** Seconds between two posts, comments or messages of one player. */
    class Cooldowns(
        val socialPost: Int = 30,
        val socialComment: Int = 5,
        val socialMessage: Int = 2
    )

    class Calendar(
        val maxPersonalEvents: Int = 100,
        val maxServerEvents: Int = 100
    )

    class StructureCompass(
        val searchRadiusChunks: Int = 100,
        val skipKnownStructures: Boolean = false
    )

    /** Profile texts and the commands its buttons run; every button is shown, and a blank command does nothing. */
    class Profile(
        val playerTitle: String = "",
        val discordUrl: String = "",
        val shopCommand: String = "",
        val combatTowerCommand: String = "",
        val dailyRewardsCommand: String = "",
        val playtimeRewardsCommand: String = "",
        val kitsCommand: String = "",
        val warpsCommand: String = "",
        val gtsCommand: String = "",
        val arenasCommand: String = ""
    )

    companion object {
        private const val FILE_NAME = "cobblemon_smartphone.json"
        private val GSON = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

        /** Reads the config file, writing the defaults there first when it is absent. */
        @JvmStatic
        fun load(): SmartphoneConfig {
            val file = FabricLoader.getInstance().configDir.resolve(FILE_NAME)
            if (Files.notExists(file)) {
                val defaults = SmartphoneConfig()
                Files.createDirectories(file.parent)
                Files.writeString(file, GSON.toJson(defaults))
                return defaults
            }
            return try {
                Files.newBufferedReader(file).use { GSON.fromJson(it, SmartphoneConfig::class.java) } ?: SmartphoneConfig()
            } catch (e: Exception) {
                CobblemonSmartphone.LOGGER.error("Could not read $file, using the defaults", e)
                SmartphoneConfig()
            }
        }
    }
}
