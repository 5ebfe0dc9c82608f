/*
 * Holds the client's copy of the Rotom scanner settings and a map of active scans keyed by the
 * scanning player's UUID. The packet handlers updateConfig, updateScanState and onScanComplete
 * write that state. tick reads only the local player's entry and plays looping effects while its
 * phase is 1. reset drops both the settings and all scans. Because the map is a ConcurrentHashMap,
 * getActiveScans hands out a live view that reflects later changes instead of a snapshot.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.network.packet.RotomScanCompletePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomConfigPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomScanPacket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_1297
import net.minecraft.class_2390
import net.minecraft.class_2394
import net.minecraft.class_2398
import net.minecraft.class_310
import net.minecraft.class_638
import net.minecraft.class_746
import org.joml.Vector3f

object RotomScannerClientState {
    /**
     * Its default values apply until the first config sync and again after reset. updateConfig
     * swaps in a new instance rather than changing fields on the old one.
     */
    data class ClientRotomConfig(
        var enableScanner: Boolean = true,
        var enableRotom: Boolean = true,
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
        var enableSocialDataShare: Boolean = true,
        var socialDataShareChance: Double = 0.35,
        var curiosityLanguage: String = "en",
        var enableDrone: Boolean = true,
        var droneMaxRange: Double = 32.0,
        var droneSpeed: Double = 0.45,
        var droneAllowPhoto: Boolean = true,
        var droneAllowFluids: Boolean = false,
        var droneBlockedDimensions: List<String> = emptyList(),
        var droneEnergyPerSecond: Int = 0,
        var enableSocial: Boolean = true
    )

    var clientConfig = ClientRotomConfig()
        private set

    fun updateConfig(packet: SyncRotomConfigPacket) {
        // Copies each packet field into the field of the same name. A setting added to both the
        // packet and this class must also be added here, or it keeps its default value.
        clientConfig = ClientRotomConfig(
            enableScanner = packet.enableScanner,
            enableRotom = packet.enableRotom,
            enableAutoScanner = packet.enableAutoScanner,
            enableManualScanPriority = packet.enableManualScanPriority,
            enableSocialInteractions = packet.enableSocialInteractions,
            allowScanAlreadyRegistered = packet.allowScanAlreadyRegistered,
            requireLineOfSight = packet.requireLineOfSight,
            revealIvPercentage = packet.revealIvPercentage,
            revealNature = packet.revealNature,
            scanRadius = packet.scanRadius,
            scanDurationTicks = packet.scanDurationTicks,
            approachTicks = packet.approachTicks,
            returnTicks = packet.returnTicks,
            infiniteEnergy = packet.infiniteEnergy,
            enableSocialDataShare = packet.enableSocialDataShare,
            socialDataShareChance = packet.socialDataShareChance,
            curiosityLanguage = packet.curiosityLanguage,
            enableDrone = packet.enableDrone,
            droneMaxRange = packet.droneMaxRange,
            droneSpeed = packet.droneSpeed,
            droneAllowPhoto = packet.droneAllowPhoto,
            droneAllowFluids = packet.droneAllowFluids,
            droneBlockedDimensions = packet.droneBlockedDimensions,
            droneEnergyPerSecond = packet.droneEnergyPerSecond,
            enableSocial = packet.enableSocial
        )
    }

    /** Back to the defaults with no scans, as when leaving a server. */
    fun reset() {
        clientConfig = ClientRotomConfig()
        activeScansMap.clear()
    }

    // Stores active scans: scannerPlayerUuid -> ActiveScan
    data class ActiveScan(
        val scannerPlayerUuid: UUID,
        var targetEntityId: Int,
        var phase: Int, // -1 = no scan
        var progressTicks: Int,
        var totalTicks: Int,
        var isPrioritized: Boolean,
        var isAlreadyRegistered: Boolean,
        var lastUpdateTime: Long = System.currentTimeMillis()
    )

    /**
     * There is one entry per scanning player, so starting a scan on a new target replaces that
     * player's previous entry.
     */
    private val activeScansMap = ConcurrentHashMap<UUID, ActiveScan>()

    /**
     * This is the map's live values view, so scans added or removed later show up in a collection
     * obtained earlier.
     */
    fun getActiveScans(): Collection<ActiveScan> {
        return activeScansMap.values
    }

    fun getScanFor(scannerUuid: UUID): ActiveScan? {
        return activeScansMap[scannerUuid]
    }

    /**
     * Reports true if the player has a stored scan whose phase is not -1, or if
     * RotomDialogueClientState.shouldRotomFlyInFront returns true for that UUID.
     */
    fun isScanningOrReporting(scannerUuid: UUID): Boolean {
        val scan = activeScansMap[scannerUuid]
        val isScanning = scan != null && scan.phase != -1
        val isReporting = RotomDialogueClientState.shouldRotomFlyInFront(scannerUuid)
        return isScanning || isReporting
    }

    fun updateScanState(packet: SyncRotomScanPacket) {
        // A target of -1 or a phase of -1 both mean "no scan". For example, a packet with target
        // 42 and phase -1 removes the entry.
        if (packet.targetEntityId == -1 || packet.phase == -1) {
            activeScansMap.remove(packet.scannerPlayerUuid)
        } else {
            val existing = activeScansMap[packet.scannerPlayerUuid]
            // When the target is the same, the existing object is updated in place, so a reference
            // taken earlier from getScanFor sees the new values. A different target builds a fresh
            // object, and the old one stops receiving updates.
            if (existing != null && existing.targetEntityId == packet.targetEntityId) {
                existing.phase = packet.phase
                existing.progressTicks = packet.progressTicks
                existing.totalTicks = packet.totalTicks
                existing.isPrioritized = packet.isPrioritized
                existing.isAlreadyRegistered = packet.isAlreadyRegistered
                // Nothing in this file reads lastUpdateTime; it only records when the last sync
                // arrived.
                existing.lastUpdateTime = System.currentTimeMillis()
            } else {
                activeScansMap[packet.scannerPlayerUuid] = ActiveScan(
                    scannerPlayerUuid = packet.scannerPlayerUuid,
                    targetEntityId = packet.targetEntityId,
                    phase = packet.phase,
                    progressTicks = packet.progressTicks,
                    totalTicks = packet.totalTicks,
                    isPrioritized = packet.isPrioritized,
                    isAlreadyRegistered = packet.isAlreadyRegistered,
                    lastUpdateTime = System.currentTimeMillis()
                )
            }
        }
    }

    fun onScanComplete(packet: RotomScanCompletePacket) {
        // Sets phase 2 locally straight away. If this player has no entry, nothing is changed, but
        // the sound and particles below still run.
        activeScansMap[packet.scannerPlayerUuid]?.let {
            it.phase = 2
        }

        val mc: class_310 = class_310.method_1551()
        // With no player or no level, the method returns before any sound or particle.
        val player: class_746 = mc.field_1724 ?: return
        val level: class_638 = mc.field_1687 ?: return

        // Acoustic pings
        if (packet.isAlreadyRegistered) {
            // An already-registered target gets the detail sound with arguments 0.7f and 1.0f. Any
            // other target gets the register sound with 0.8f and 1.0f.
            player.method_5783(CobblemonSounds.POKEDEX_SCAN_DETAIL, 0.7f, 1.0f)
        } else {
            player.method_5783(CobblemonSounds.POKEDEX_SCAN_REGISTER_POKEMON, 0.8f, 1.0f)
        }

        // Particle splash burst near target
        val entity: class_1297 = level.method_8469(packet.targetEntityId) ?: return
        // These two particle options are shared by the burst loop, which alternates between them
        // by index.
        val dustCyan = class_2390(Vector3f(0.0f, 0.95f, 1.0f), 1.5f)
        val dustBlue = class_2390(Vector3f(0.2f, 0.75f, 1.0f), 1.2f)
        
        // Burst of 35 particles circular spray
        val centerY = entity.method_23318() + entity.method_17682() * 0.5
        for (i in 0 until 35) {
            // Each particle gets a random angle in [0, 2π) and a speed in [0.08, 0.20). dx and dz
            // split that speed across the two horizontal axes. For example, angle 0 with speed 0.1
            // gives dx 0.1 and dz 0. dy stays within ±0.05.
            val angle = Math.random() * Math.PI * 2
            val speed = 0.08 + Math.random() * 0.12
            val dx = Math.cos(angle) * speed
            val dz = Math.sin(angle) * speed
            val dy = (Math.random() - 0.5) * 0.1
            
            // Even indices use dustCyan and odd indices use dustBlue, which gives 18 and 17 of the
            // 35 particles.
            val particle: class_2394 = if (i % 2 == 0) dustCyan else dustBlue
            // Particles start within ±half of method_17681 on x and z, and within ±a quarter of
            // method_17682 around centerY.
            level.method_8406(
                particle,
                entity.method_23317() + (Math.random() - 0.5) * entity.method_17681(),
                centerY + (Math.random() - 0.5) * (entity.method_17682() * 0.5),
                entity.method_23321() + (Math.random() - 0.5) * entity.method_17681(),
                dx, dy, dz
            )
        }
        
        // A few extra rising particles around the target
        for (i in 0 until 12) {
            // These particles use the same spread as the burst but a fixed velocity of (0, 0.05,
            // 0).
            level.method_8406(
                class_2398.field_11213,
                entity.method_23317() + (Math.random() - 0.5) * entity.method_17681(),
                centerY + (Math.random() - 0.5) * (entity.method_17682() * 0.5),
                entity.method_23321() + (Math.random() - 0.5) * entity.method_17681(),
                0.0, 0.05, 0.0
            )
        }
    }

    fun tick() {
        val mc: class_310 = class_310.method_1551()
        val player: class_746 = mc.field_1724 ?: return
        val level: class_638 = mc.field_1687 ?: return
        // Only the local player's own entry drives effects here. Other players' scans in the map
        // get no per-tick effects from this method.
        val localUuid = player.method_5667()

        // Effects for the local player's own scan
        val scan = activeScansMap[localUuid]
        // Phases 0 and 2, and a missing entry, produce nothing.
        if (scan != null && scan.phase == 1) {
            // Scanning loop sound every 10 ticks
            if (player.field_6012 % 10 == 0) {
                player.method_5783(CobblemonSounds.POKEDEX_SCAN_LOOP, 0.35f, 1.15f)
            }

            val entity: class_1297? = level.method_8469(scan.targetEntityId)
            // With no entity or a false method_5805, the particle is skipped, but the loop sound
            // above still plays.
            if (entity != null && entity.method_5805()) {
                val t = player.field_6012.toDouble()
                
                // Particle circling the target while sweeping up and down its height
                val progress = (Math.sin(t * 0.25) * 0.5 + 0.5)
                val sweepY = entity.method_23318() + entity.method_17682() * progress
                
                val r = entity.method_17681() * 0.75
                // The angle advances 0.35 per tick and completes a circle in about 18 ticks. At t
                // = 0 the angle is 0, so px = x + r and pz = z.
                val angle = (t * 0.35) % (Math.PI * 2)
                val px = entity.method_23317() + Math.cos(angle) * r
                val pz = entity.method_23321() + Math.sin(angle) * r
                
                // A new particle option is built on every call, and one particle is emitted per
                // call with a small upward velocity of 0.02.
                level.method_8406(
                    class_2390(Vector3f(0.0f, 0.85f, 1.0f), 1.0f),
                    px, sweepY, pz,
                    0.0, 0.02, 0.0
                )
            }
        }
    }
}
