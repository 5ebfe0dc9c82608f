/*
 * Keeps server-side state for each player's Rotom drone, keyed by player UUID, and relays its
 * position to other players. Client state packets arrive in handleClientUpdate. It checks config,
 * dimension, the equipped phone, player state, energy and coordinates, pulls the position back
 * within range of the player, then creates or updates the ActiveDrone entry and sends throttled
 * sync packets to nearby players. tick walks the same map to drop drones whose owners left or
 * became ineligible, and it charges energy once every 20 ticks. Stop paths remove the entry and
 * tell other players through an inactive sync packet.
 */
package com.selvomex.cobblemon_smartphone.server

import com.cobblemon.mod.common.util.isInBattle
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.energy.consumeEnergy
import com.selvomex.cobblemon_smartphone.energy.hasEnoughEnergy
import com.selvomex.cobblemon_smartphone.network.packet.RotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_124
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

object RotomDroneServerManager {

    /**
     * One running drone: its last accepted, clamped position and facing, the dimension it was
     * recorded in, a tick count toward the next energy charge, and the time in milliseconds of its
     * last position broadcast.
     */
    data class ActiveDrone(
        val playerUuid: UUID,
        var dimension: class_5321<class_1937>,
        var x: Double, var y: Double, var z: Double,
        var yaw: Float, var pitch: Float,
        var energyTickCounter: Int = 0,
        var lastBroadcastMs: Long = 0L
    )

    /**
     * Keyed by player UUID, so a player has at most one drone; entries are created only in
     * handleClientUpdate and removed by the stop methods and tick.
     */
    private val activeDrones = ConcurrentHashMap<UUID, ActiveDrone>()

    fun clearAll() = activeDrones.clear()

    fun isPlayerInDrone(playerUuid: UUID) = activeDrones.containsKey(playerUuid)

    /**
     * Matches whole dimension ids while ignoring case, so an empty list blocks nothing.
     */
    fun isDimensionBlocked(dimensionId: String, blockedDimensions: List<String>) =
        blockedDimensions.any { it.equals(dimensionId, ignoreCase = true) }

    fun handleClientUpdate(player: class_3222, packet: RotomDroneStatePacket) {
        // An inactive packet ends the flight quietly: the owner gets no packet back, and other
        // players are told only if a drone was recorded.
        if (!packet.active) { stopDrone(player, false); return }

        val cfg      = CobblemonSmartphone.config
        val rotomCfg = cfg.rotom
        if (!cfg.features.enableRotom || !rotomCfg.enableDrone) {
            forceStop(player, class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.disabled").method_27692(class_124.field_1061)); return
        }

        val dimId = player.method_37908().method_27983().method_29177().toString()
        if (isDimensionBlocked(dimId, rotomCfg.droneBlockedDimensions)) {
            forceStop(player, class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.dimension_blocked").method_27692(class_124.field_1061)); return
        }

        val phone = SmartphoneHelper.getEquippedRotomPhone(player)
        if (phone == null || !player.method_5805() || player.method_6113() || player.method_7325() || player.isInBattle()) {
            forceStop(player, null); return
        }
        // Energy is checked up front only when no drone is recorded yet, so a launch needs at
        // least one second's cost; after that, charging is left to tick.
        if (cfg.energy.enableEnergy && !rotomCfg.infiniteEnergy && rotomCfg.droneEnergyPerSecond > 0 && !activeDrones.containsKey(player.method_5667()) && !phone.hasEnoughEnergy(rotomCfg.droneEnergyPerSecond)) {
            forceStop(player, class_2561.method_43471("message.cobblemon_smartphone.not_enough_energy").method_54663(0xFD0100)); return
        }

        // Validate coordinates — NaN/Infinity from malformed or malicious packets must be rejected
        if (!packet.x.isFinite() || !packet.y.isFinite() || !packet.z.isFinite() ||
            !packet.yaw.isFinite() || !packet.pitch.isFinite()) {
            forceStop(player, null); return
        }

        // Distance clamping — keep drone within configured range of the player's eyes (anti-spoofing)
        val maxRange    = if (rotomCfg.droneMaxRange.isFinite()) rotomCfg.droneMaxRange.coerceIn(4.0, 256.0) else 32.0
        val maxAllowed  = maxRange + 2.5 // small tolerance
        val dx = packet.x - player.method_23317(); val dy = packet.y - player.method_23320(); val dz = packet.z - player.method_23321()
        val dist = Math.sqrt(dx * dx + dy * dy + dz * dz)

        // Stop the drone outright if it is far beyond the allowed range
        if (dist > maxAllowed + 8.0) {
            forceStop(player, class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.out_of_range").method_27692(class_124.field_1054)); return
        }

        val safeX: Double; val safeY: Double; val safeZ: Double
        // Scaling the offset keeps its direction and puts the drone on the edge of the allowed
        // range; at distance 40 with maxAllowed 34.5, the scale is 0.8625.
        if (dist > maxAllowed && dist > 0.001) {
            val scale = maxAllowed / dist
            safeX = player.method_23317() + dx * scale; safeY = player.method_23320() + dy * scale; safeZ = player.method_23321() + dz * scale
        } else {
            safeX = packet.x; safeY = packet.y; safeZ = packet.z
        }

        val now = System.currentTimeMillis()
        val drone = activeDrones[player.method_5667()]
        val shouldBroadcast: Boolean  // declare before branches so both can assign it

        if (drone != null) {
            drone.dimension = player.method_37908().method_27983()
            drone.x = safeX; drone.y = safeY; drone.z = safeZ
            drone.yaw = packet.yaw; drone.pitch = packet.pitch
            // Every update is stored, but nearby players hear of it at most once per 40 ms per
            // drone, while a new drone is broadcast at once.
            shouldBroadcast = now - drone.lastBroadcastMs >= 40L
            if (shouldBroadcast) drone.lastBroadcastMs = now
        } else {
            activeDrones[player.method_5667()] = ActiveDrone(
                playerUuid = player.method_5667(), dimension = player.method_37908().method_27983(),
                x = safeX, y = safeY, z = safeZ, yaw = packet.yaw, pitch = packet.pitch,
                lastBroadcastMs = now
            )
            shouldBroadcast = true
        }

        if (shouldBroadcast) {
            broadcastToNearby(player, SyncRotomDroneStatePacket(
                player.method_5667(), true, safeX, safeY, safeZ, packet.yaw, packet.pitch
            ))
        }
    }

    /**
     * Sends the joining player every recorded drone in their dimension except their own, with no
     * distance limit, unlike the 128-block radius used for live updates.
     */
    fun onPlayerJoin(player: class_3222) {
        val dim = player.method_37908().method_27983()
        activeDrones.values.forEach { d ->
            if (d.playerUuid != player.method_5667() && d.dimension == dim)
                SyncRotomDroneStatePacket(d.playerUuid, true, d.x, d.y, d.z, d.yaw, d.pitch).sendToPlayer(player)
        }
    }

    /**
     * Clears the entry without messaging the owner and tells other players only if a drone
     * existed.
     */
    fun onPlayerDisconnect(player: class_3222) = stopDrone(player, false)

    /**
     * Expected to run once per server tick, since energy is charged every 20 calls for each drone;
     * the energy settings are read once per call and apply to all drones.
     */
    fun tick(server: MinecraftServer) {
        if (activeDrones.isEmpty()) return
        val cfg = CobblemonSmartphone.config; val rotomCfg = cfg.rotom
        val energyEnabled = cfg.energy.enableEnergy && !rotomCfg.infiniteEnergy && rotomCfg.droneEnergyPerSecond > 0
        val iterator = activeDrones.iterator()

        while (iterator.hasNext()) {
            val (uuid, drone) = iterator.next()
            // Owners missing from the player list are dropped silently, with no stop packet sent
            // to anyone.
            val player = server.method_3760().method_14602(uuid) ?: run { iterator.remove(); continue }

            val dimId = player.method_37908().method_27983().method_29177().toString()
            val phone = SmartphoneHelper.getEquippedRotomPhone(player)

            // Repeats the launch checks on every tick, and also ends the drone if the player's
            // current dimension differs from the recorded one.
            val invalid = !cfg.features.enableRotom || !rotomCfg.enableDrone || phone == null ||
                !player.method_5805() || player.method_6113() || player.method_7325() || player.isInBattle() ||
                player.method_37908().method_27983() != drone.dimension ||
                isDimensionBlocked(dimId, rotomCfg.droneBlockedDimensions)

            if (invalid) {
                iterator.remove()
                SyncRotomDroneStatePacket(uuid, false).sendToPlayer(player)
                broadcastToAllExcept(server, uuid,
                    SyncRotomDroneStatePacket(uuid, false))
                continue
            }

            if (energyEnabled) {
                drone.energyTickCounter++
                if (drone.energyTickCounter >= 20) {
                    drone.energyTickCounter = 0
                    // phone was already found non-null by the invalid test above; if the charge
                    // fails, the drone ends and the owner sees a message.
                    if (!phone!!.consumeEnergy(rotomCfg.droneEnergyPerSecond)) {
                        iterator.remove()
                        player.method_7353(class_2561.method_43471("message.cobblemon_smartphone.not_enough_energy").method_54663(0xFD0100), true)
                        SyncRotomDroneStatePacket(uuid, false).sendToPlayer(player)
                        broadcastToAllExcept(server, uuid,
                            SyncRotomDroneStatePacket(uuid, false))
                    }
                }
            }
        }
    }

    /**
     * When sendPrimaryStop is false and no drone was recorded, nothing is sent at all.
     */
    private fun stopDrone(player: class_3222, sendPrimaryStop: Boolean) {
        val removed = activeDrones.remove(player.method_5667()) != null
        if (removed || sendPrimaryStop) {
            val stop = SyncRotomDroneStatePacket(player.method_5667(), false)
            if (sendPrimaryStop) stop.sendToPlayer(player)
            broadcastToAllExcept(player.field_13995, player.method_5667(), stop)
        }
    }

    /**
     * Unlike stopDrone, this always sends the stop packet to the owner and to everyone else,
     * whether or not a drone was recorded, so the client is reset even after a rejected launch.
     */
    private fun forceStop(player: class_3222, msg: class_2561?) {
        activeDrones.remove(player.method_5667())
        msg?.let { player.method_7353(it, true) }
        val stop = SyncRotomDroneStatePacket(player.method_5667(), false)
        stop.sendToPlayer(player)
        broadcastToAllExcept(player.field_13995, player.method_5667(), stop)
    }

    /**
     * Reaches only other players in the owner's dimension whose method_5858 value against the
     * owner is within 128 squared.
     */
    private fun broadcastToNearby(owner: class_3222, packet: SyncRotomDroneStatePacket) {
        val dim = owner.method_37908().method_27983(); val maxDistSqr = 128.0 * 128.0
        owner.field_13995.method_3760().method_14571().forEach { p ->
            if (p.method_5667() != owner.method_5667() && p.method_37908().method_27983() == dim && p.method_5858(owner) <= maxDistSqr)
                packet.sendToPlayer(p)
        }
    }

    /**
     * Goes to every online player except the owner, whatever their dimension or distance, so stop
     * packets also reach players who received position updates earlier.
     */
    private fun broadcastToAllExcept(server: MinecraftServer, ownerUuid: UUID, packet: SyncRotomDroneStatePacket) {
        server.method_3760().method_14571().forEach { p -> if (p.method_5667() != ownerUuid) packet.sendToPlayer(p) }
    }
}
