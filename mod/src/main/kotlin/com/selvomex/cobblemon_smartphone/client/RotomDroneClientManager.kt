/*
 * Runs a Rotom drone on the client: activate checks config, dimension, phone and player state,
 * then places the drone just ahead of the player's eye. Each tick() call first smooths remote
 * drones, then reads movement keys, moves the drone with block collision and optional fluid
 * avoidance, and keeps it within range of the player's eye. Drone state reaches the server through
 * RotomDroneStatePacket, at a throttled rate. handleServerSync feeds the map of other players'
 * drones. All state lives in this singleton, so activate must run before tick or turn have any
 * effect, and deactivate or reset must undo the saved field_1842 option value.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.RotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import net.minecraft.class_124
import net.minecraft.class_1297
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_3532
import net.minecraft.class_5321

/**
 * Rotom Drone: controllo drone client-authoritative.
 * Il server riceve solo lo stato finale e lo replica agli altri client per rendering remoto.
 */
object RotomDroneClientManager {
    /**
     * Half the edge of the cubic drone box, so the box is 0.48 on each side.
     */
    private const val DRONE_HALF_SIZE = 0.24
    /**
     * Blend factor for moving vel toward the key-driven target velocity each tick.
     */
    private const val ACCEL_LERP = 0.36
    /**
     * With the default base speed of 0.45, holding the field_1867 key gives 0.45 * 1.65 = 0.7425
     * per tick.
     */
    private const val SPRINT_MULTIPLIER = 1.65

    private var active = false
    /**
     * Dimension captured at activation; tick deactivates the drone if the level's dimension ever
     * differs from it.
     */
    private var droneDimension: class_5321<class_1937>? = null

    /**
     * prevPos, prevYaw and prevPitch hold the previous tick's values, so the getInterpolated
     * methods can blend between ticks.
     */
    private var prevPos: class_243 = class_243.field_1353
    private var pos: class_243 = class_243.field_1353
    private var vel: class_243 = class_243.field_1353
    private var prevYaw = 0f
    private var yaw = 0f
    private var prevPitch = 0f
    private var pitch = 0f

    /**
     * activeColor and activeStack are only used to build a fallback photo draft when no draft was
     * passed to activate.
     */
    private var activeColor: SmartphoneColor = SmartphoneColor.RED
    private var activeStack: class_1799? = null
    private var photoDraft: SocialPhotoClient.ComposeDraft? = null
    /**
     * While capturingPhoto is true, tick counts captureTicks down and skips movement until the
     * capture fires.
     */
    private var capturingPhoto = false
    private var captureTicks = 0
    /**
     * Value of the field_1842 option before the drone took over, restored by deactivate and reset.
     */
    private var previousHideGui = false

    /**
     * The lastSent values and the counter drive the sync throttle at the end of tick.
     */
    private var syncTickCounter = 0
    private var lastSentPos: class_243 = class_243.field_1353
    private var lastSentYaw = 0f
    private var lastSentPitch = 0f
    /**
     * Last seen field_6235 value, so a rise between ticks counts as taking damage.
     */
    private var lastHurtTime = 0
    /**
     * A change in this value makes tick drop all remote drones, because their positions belong to
     * the old dimension.
     */
    private var lastClientDimension: class_5321<class_1937>? = null

    // Drone altri giocatori (rendering remoto)
    data class RemoteDrone(
        val playerUuid: UUID,
        var prevX: Double, var prevY: Double, var prevZ: Double,
        var currX: Double, var currY: Double, var currZ: Double,
        var targetX: Double, var targetY: Double, var targetZ: Double,
        var prevYaw: Float, var currYaw: Float, var targetYaw: Float,
        var prevPitch: Float, var currPitch: Float, var targetPitch: Float,
        var lastUpdateMs: Long = System.currentTimeMillis()
    )
    /**
     * Keyed by player UUID and filled only by handleServerSync, which never stores the local
     * player.
     */
    private val remoteDrones = ConcurrentHashMap<UUID, RemoteDrone>()

    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun isCapturingPhoto(): Boolean = capturingPhoto

    /** Controlla se un giocatore specifico sta usando il drone (per rendering remoto). */
    fun isPlayerInDrone(uuid: UUID): Boolean {
        // runCatching makes a failed client lookup count as no local player.
        val localUuid = runCatching { class_310.method_1551().field_1724?.method_5667() }.getOrNull()
        // The local player counts only while active, because handleServerSync never adds the local
        // UUID to remoteDrones.
        if (localUuid == uuid && active) return true
        return remoteDrones.containsKey(uuid)
    }

    /** Restituisce tutti i drone remoti per il rendering. */
    fun getRemoteDrones(): Collection<RemoteDrone> = remoteDrones.values

    /**
     * Returns 0.0 when there is no local player, rather than a real distance.
     */
    fun getDistanceToPlayer(): Double {
        val player = class_310.method_1551().field_1724 ?: return 0.0
        return pos.method_1022(player.method_33571())
    }

    /**
     * Non-finite config values fall back to 32.0, and finite ones are clamped, so 2.0 becomes 4.0
     * and 300.0 becomes 256.0.
     */
    fun getMaxRange(): Double {
        val raw = RotomScannerClientState.clientConfig.droneMaxRange
        if (!raw.isFinite()) return 32.0
        return raw.coerceIn(4.0, 256.0)
    }

    /**
     * Photos need both the drone photo flag and the social feature enabled.
     */
    fun canTakeAerialPhoto(): Boolean = with(RotomScannerClientState.clientConfig) {
        droneAllowPhoto && enableSocial
    }

    /**
     * partialTick is the fraction between the last two ticks, applied to each axis separately.
     */
    fun getInterpolatedPos(partialTick: Float): class_243 {
        val t = partialTick.toDouble()
        return class_243(
            class_3532.method_16436(t, prevPos.field_1352, pos.field_1352),
            class_3532.method_16436(t, prevPos.field_1351, pos.field_1351),
            class_3532.method_16436(t, prevPos.field_1350, pos.field_1350)
        )
    }

    fun getInterpolatedYaw(partialTick: Float): Float = class_3532.method_17821(partialTick, prevYaw, yaw)
    fun getInterpolatedPitch(partialTick: Float): Float = class_3532.method_16439(partialTick, prevPitch, pitch)

    /**
     * The same key turns the drone off when it is active, reopening any saved draft through
     * deactivate's default.
     */
    fun toggleFromKeybind() {
        if (active) {
            deactivate()
            return
        }

        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        // Does nothing while field_1755 is set.
        if (mc.field_1755 != null) return
        val phone = SmartphoneHelper.getSmartphone(player)
        if (phone != null && SmartphoneHelper.isRotomPhone(phone)) {
            val item = phone.method_7909() as? SmartphoneItem
            // Falls back to RED when the held item is not a SmartphoneItem.
            activate(item?.color ?: SmartphoneColor.RED, phone)
            return
        }
        player.method_7353(
            class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.requires_rotom")
                .method_27692(class_124.field_1054),
            true
        )
    }

    /**
     * Returns false at the first failed check, in this order: missing player or level, config
     * flags, blocked dimension, missing Rotom phone, then the player state checks.
     */
    fun activate(color: SmartphoneColor, smartphoneStack: class_1799?, composeDraft: SocialPhotoClient.ComposeDraft? = null): Boolean {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return false
        val level = mc.field_1687 ?: return false
        val config = RotomScannerClientState.clientConfig
        if (!config.enableRotom || !config.enableDrone) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.disabled")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        val dimensionId = level.method_27983().method_29177().toString()
        // Dimension ids are compared as strings, ignoring case, so an upper-case config entry
        // still blocks the matching dimension.
        if (config.droneBlockedDimensions.any { it.equals(dimensionId, ignoreCase = true) }) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.dimension_blocked")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // A passed-in stack is used only if it is a Rotom phone; otherwise the phone found on the
        // player is tried.
        val effectivePhone = smartphoneStack?.takeIf(SmartphoneHelper::isRotomPhone)
            ?: SmartphoneHelper.getSmartphone(player)?.takeIf(SmartphoneHelper::isRotomPhone)
        if (effectivePhone == null) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.requires_rotom")
                    .method_27692(class_124.field_1054),
                true
            )
            return false
        }

        // These three checks fail silently, with no message.
        if (!player.method_5805() || player.method_6113() || player.method_7325()) return false
        // Stops the scanner and the social camera so that only one view mode is active at a time.
        if (ScannerManager.isInUse()) ScannerManager.deactivate()
        if (SocialPhotoClient.isCameraActive()) SocialPhotoClient.cancelCamera()


        val eye = player.method_33571()
        val start = computeStartPosition(level, eye, player.method_36454(), player.method_36455())
        pos = start
        prevPos = start
        vel = class_243.field_1353
        yaw = player.method_36454()
        prevYaw = yaw
        // Pitch is clamped to ±89.5 degrees, the same bounds turn uses.
        pitch = player.method_36455().coerceIn(-89.5f, 89.5f)
        prevPitch = pitch

        // wasActive is read before active is set, so re-activating while already flying keeps the
        // first saved field_1842 value.
        val wasActive = active
        active = true
        droneDimension = level.method_27983()
        activeColor = color
        // activeStack keeps the result of method_7972 on the phone, used later for the fallback
        // draft.
        activeStack = effectivePhone.method_7972()
        photoDraft = composeDraft
        capturingPhoto = false
        captureTicks = 0

        // Solo salva hideGui al primo attivazione (non al rimontaggio)
        if (!wasActive) previousHideGui = mc.field_1690.field_1842
        mc.field_1690.field_1842 = true

        syncTickCounter = 0
        lastSentPos = start
        lastSentYaw = yaw
        lastSentPitch = pitch
        // The baseline is the current field_6235 value, so damage from before activation does not
        // end the flight on the first tick.
        lastHurtTime = player.field_6235

        mc.method_1507(null)
        player.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.55f, 1.25f)

        // Sincronizza con il server per rendering remoto
        RotomDroneStatePacket(
            active = true,
            x = pos.field_1352, y = pos.field_1351, z = pos.field_1350,
            yaw = yaw, pitch = pitch
        ).sendToServer()
        // The server is told the start position at once, so other clients can show the drone
        // before the first throttled sync.
        return true
    }

    @JvmStatic
    fun deactivate(reopenDraft: Boolean = true) {
        // Returns early when neither flying nor capturing, which makes repeated calls harmless.
        if (!active && !capturingPhoto) return

        val mc = class_310.method_1551()
        // The draft is read before photoDraft is cleared, so it can still be reopened below.
        val draft = photoDraft

        // activeStack is not cleared here; only reset clears it.
        active = false
        droneDimension = null
        vel = class_243.field_1353
        capturingPhoto = false
        captureTicks = 0
        photoDraft = null

        mc.field_1690.field_1842 = previousHideGui
        mc.field_1724?.method_5783(CobblemonSounds.POKEDEX_CLOSE, 0.5f, 1.15f)

        // Sincronizza disattivazione con il server
        mc.method_1562()?.let {
            // The packet is only sent when method_1562 returns a value.
            RotomDroneStatePacket(active = false).sendToServer()
        }

        // Reopens the compose screen with the saved draft fields, but only if a draft exists,
        // reopening was requested and a player is present.
        if (reopenDraft && draft != null && mc.field_1724 != null) {
            mc.method_1507(
                SocialComposeScreen(
                    color = draft.color,
                    smartphoneStack = draft.stack,
                    initialText = draft.text,
                    initialDmTargetUuid = draft.dmTargetUuid,
                    initialDmTargetName = draft.dmTargetName
                )
            )
        }
    }

    /**
     * Clears all drone state without sending any packet or playing any sound, and also empties
     * remoteDrones.
     */
    fun reset() {
        val mc = runCatching { class_310.method_1551() }.getOrNull()
        if (active || capturingPhoto) {
            if (mc != null) {
                // field_1842 is restored only when the drone was in use, so a reset while idle
                // keeps the player's own setting.
                mc.field_1690.field_1842 = previousHideGui
            }
        }
        active = false
        droneDimension = null
        vel = class_243.field_1353
        capturingPhoto = false
        captureTicks = 0
        photoDraft = null
        activeStack = null
        lastClientDimension = null
        remoteDrones.clear()
    }

    /**
     * A mouse delta of 10 turns the drone by 1.5 degrees; yaw is left unbounded while pitch is
     * clamped.
     */
    @JvmStatic
    fun turn(deltaYaw: Double, deltaPitch: Double) {
        if (!active) return
        yaw += (deltaYaw * 0.15).toFloat()
        pitch = (pitch + (deltaPitch * 0.15).toFloat()).coerceIn(-89.5f, 89.5f)
    }

    @JvmStatic
    fun onRightClick() {
        if (!active || capturingPhoto) return
        if (!canTakeAerialPhoto()) return
        val mc = class_310.method_1551()
        if (mc.field_1755 != null) return
        capturingPhoto = true
        // Two ticks: the first tick() takes captureTicks to 1, and the second takes it to 0 and
        // captures.
        captureTicks = 2
    }

    /**
     * Packets about the local player are treated as confirmations; all others update remoteDrones.
     */
    fun handleServerSync(packet: SyncRotomDroneStatePacket) {
        val mc = class_310.method_1551()
        val localUuid = mc.field_1724?.method_5667()

        if (packet.playerUuid == localUuid) {
            // Sync del nostro drone (conferma dal server)
            if (!packet.active && active) deactivate(true)
            return
        }

        if (!packet.active) {
            remoteDrones.remove(packet.playerUuid)
            return
        }

        val now = System.currentTimeMillis()
        val existing = remoteDrones[packet.playerUuid]
        // An update only moves the targets; current values are left alone so tickRemoteDrones can
        // ease toward the new target.
        if (existing != null) {
            existing.targetX = packet.x
            existing.targetY = packet.y
            existing.targetZ = packet.z
            existing.targetYaw = packet.yaw
            existing.targetPitch = packet.pitch
            existing.lastUpdateMs = now
        } else {
            // A new drone starts with prev, current and target all equal, so it appears in place
            // without sliding in.
            remoteDrones[packet.playerUuid] = RemoteDrone(
                playerUuid = packet.playerUuid,
                prevX = packet.x, prevY = packet.y, prevZ = packet.z,
                currX = packet.x, currY = packet.y, currZ = packet.z,
                targetX = packet.x, targetY = packet.y, targetZ = packet.z,
                prevYaw = packet.yaw, currYaw = packet.yaw, targetYaw = packet.yaw,
                prevPitch = packet.pitch, currPitch = packet.pitch, targetPitch = packet.pitch,
                lastUpdateMs = now
            )
        }
    }

    /**
     * Must be called every client tick; remote drones are processed even when the local drone is
     * off.
     */
    fun tick() {
        val mc = class_310.method_1551()
        val currentDimension = mc.field_1687?.method_27983()
        if (currentDimension != lastClientDimension) {
            lastClientDimension = currentDimension
            remoteDrones.clear()
        }

        // Interpola drone remoti
        tickRemoteDrones()

        // Everything below runs only while the local drone is active.
        if (!active) return

        val player = mc.field_1724 ?: run {
            reset()
            return
        }
        val level = mc.field_1687 ?: run {
            reset()
            return
        }
        val config = RotomScannerClientState.clientConfig
        val smartphone = SmartphoneHelper.getSmartphone(player)
        val hasRotom = smartphone != null && SmartphoneHelper.isRotomPhone(smartphone)
        // Damage counts only when field_6235 is positive and higher than on the previous tick.
        val tookDamage = player.field_6235 > lastHurtTime && player.field_6235 > 0
        lastHurtTime = player.field_6235

        // Any one of these conditions ends the flight, including an open screen, taking damage, or
        // a dimension change.
        if (!config.enableRotom || !config.enableDrone || !hasRotom || !player.method_5805() ||
            player.method_6113() || player.method_7325() || level.method_27983() != droneDimension ||
            mc.field_1755 != null || tookDamage) {
            deactivate(true)
            return
        }

        // Forces field_1842 back to true if something else cleared it while flying.
        if (mc.field_1690.field_1842 == false) mc.field_1690.field_1842 = true

        // While capturing, the drone does not move, and prevPos is not updated either.
        if (capturingPhoto) {
            captureTicks--
            if (captureTicks <= 0) {
                // Without a saved draft, a fresh one is built from activeColor, the result of
                // method_7972 on activeStack, and empty text.
                val draft = photoDraft ?: SocialPhotoClient.ComposeDraft(activeColor, activeStack?.method_7972(), "")
                capturingPhoto = false
                SocialPhotoClient.captureImmediateFromDrone(draft)
                // reopenDraft is false here, so the compose screen is not reopened after a
                // capture.
                deactivate(reopenDraft = false)
            }
            return
        }

        // The previous values are copied before movement so that partialTick interpolation covers
        // this tick's step.
        prevPos = pos
        prevYaw = yaw
        prevPitch = pitch

        val options = mc.field_1690
        var forward = 0.0
        var strafe = 0.0
        var vertical = 0.0
        // Opposing keys cancel out: holding both keys of a pair leaves that axis at 0.
        if (options.field_1894.method_1434()) forward += 1.0
        if (options.field_1881.method_1434()) forward -= 1.0
        if (options.field_1849.method_1434()) strafe += 1.0
        if (options.field_1913.method_1434()) strafe -= 1.0
        if (options.field_1903.method_1434()) vertical += 1.0
        if (options.field_1832.method_1434()) vertical -= 1.0

        // Movimento relativo alla direzione di sguardo del drone
        val yawRad = Math.toRadians(yaw.toDouble())
        // Asse "avanti" nel piano orizzontale
        val fwdX = -Math.sin(yawRad)
        // At yaw 0, forward is (0, +Z); at yaw 90, forward is (-1, 0).
        val fwdZ = Math.cos(yawRad)
        // Asse "destra" nel piano orizzontale
        val rightX = -Math.cos(yawRad)
        // At yaw 0, right is (-X, 0).
        val rightZ = -Math.sin(yawRad)

        var desiredX = fwdX * forward + rightX * strafe
        var desiredZ = fwdZ * forward + rightZ * strafe
        val horizLen = sqrt(desiredX * desiredX + desiredZ * desiredZ)
        // Diagonal input has length √2 and is scaled back to 1, so diagonal movement is no faster
        // than straight movement.
        if (horizLen > 1.0) { desiredX /= horizLen; desiredZ /= horizLen }

        val rawSpeed = config.droneSpeed
        // A non-finite speed falls back to 0.45, and a finite one is clamped to between 0.1 and
        // 2.0.
        val baseSpeed = if (rawSpeed.isFinite()) rawSpeed.coerceIn(0.1, 2.0) else 0.45
        val speed = if (options.field_1867.method_1434()) baseSpeed * SPRINT_MULTIPLIER else baseSpeed

        // Vertical speed is 0.85 of horizontal speed, so 0.45 becomes 0.3825.
        val targetVel = class_243(desiredX * speed, vertical * speed * 0.85, desiredZ * speed)
        vel = class_243(
            class_3532.method_16436(ACCEL_LERP, vel.field_1352, targetVel.field_1352),
            class_3532.method_16436(ACCEL_LERP, vel.field_1351, targetVel.field_1351),
            class_3532.method_16436(ACCEL_LERP, vel.field_1350, targetVel.field_1350)
        )

        // Very small velocities skip the collision step, so the position stays exactly where it
        // is.
        if (vel.method_1027() > 1.0E-7) {
            val moved = moveWithFairplayCollision(level, pos, vel, config.droneAllowFluids)
            val actualDelta = moved.method_1020(pos)
            // Any axis where the actual move differs from the requested one by more than 1e-4 has
            // its velocity zeroed, so the drone does not keep pushing into a wall.
            vel = class_243(
                if (Math.abs(actualDelta.field_1352 - vel.field_1352) > 1.0E-4) 0.0 else vel.field_1352,
                if (Math.abs(actualDelta.field_1351 - vel.field_1351) > 1.0E-4) 0.0 else vel.field_1351,
                if (Math.abs(actualDelta.field_1350 - vel.field_1350) > 1.0E-4) 0.0 else vel.field_1350
            )
            pos = moved
        }

        // Range limiting
        val anchor = player.method_33571()
        // With a range of 32, the drone is pulled back between 32 and 38 blocks, and beyond 38 the
        // flight ends.
        val maxRange = getMaxRange()
        val offset = pos.method_1020(anchor)
        val dist = offset.method_1033()
        if (dist > maxRange + 6.0) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_drone.out_of_range")
                    .method_27692(class_124.field_1054),
                true
            )
            deactivate(true)
            return
        }
        // The pull back toward the range edge goes through collision too, so a blocked pull can
        // leave the drone past maxRange until the hard limit ends the flight.
        if (dist > maxRange && dist > 0.001) {
            val clampedTarget = anchor.method_1019(offset.method_1021(maxRange / dist))
            val pullDelta = clampedTarget.method_1020(pos)
            pos = moveWithFairplayCollision(level, pos, pullDelta, config.droneAllowFluids)
        }

        // Sync throttle — dopo almeno 2 tick invia lo stato se si muove o ruota, altrimenti ogni 10 tick
        syncTickCounter++
        val movedDistSqr = pos.method_1025(lastSentPos)
        // Yaw and pitch differences are measured from the last values that were sent.
        val yawDiff = abs(class_3532.method_15393(yaw - lastSentYaw))
        val pitchDiff = abs(pitch - lastSentPitch)
        // A squared distance over 0.0025 means a move of more than 0.05 blocks. Sends happen at
        // most every 2 ticks, and at least every 10 ticks while movement runs.
        if (syncTickCounter >= 2 && (movedDistSqr > 0.0025 || yawDiff > 1.5f || pitchDiff > 1.5f || syncTickCounter >= 10)) {
            syncTickCounter = 0
            lastSentPos = pos
            lastSentYaw = yaw
            lastSentPitch = pitch
            RotomDroneStatePacket(
                active = true, x = pos.field_1352, y = pos.field_1351, z = pos.field_1350,
                yaw = yaw, pitch = pitch
            ).sendToServer()
        }
    }

    /**
     * Runs once per tick() and expires any drone with no update for 15 seconds.
     */
    private fun tickRemoteDrones() {
        val now = System.currentTimeMillis()
        val iter = remoteDrones.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val drone = entry.value
            // Removal goes through the iterator of the ConcurrentHashMap.
            if (now - drone.lastUpdateMs > 15000L) {
                iter.remove()
                continue
            }
            // Interpolazione fluida verso la posizione target
            drone.prevX = drone.currX; drone.prevY = drone.currY; drone.prevZ = drone.currZ
            drone.prevYaw = drone.currYaw; drone.prevPitch = drone.currPitch
            drone.currX = class_3532.method_16436(0.35, drone.currX, drone.targetX)
            drone.currY = class_3532.method_16436(0.35, drone.currY, drone.targetY)
            drone.currZ = class_3532.method_16436(0.35, drone.currZ, drone.targetZ)
            drone.currYaw = drone.currYaw + class_3532.method_15393(drone.targetYaw - drone.currYaw) * 0.35f
            drone.currPitch = class_3532.method_16439(0.35f, drone.currPitch, drone.targetPitch)
        }
    }

    /**
     * At yaw 0 and pitch 0 the offset is (0, 0, 0.85); at pitch 90 it is (0, -0.85, 0).
     */
    private fun computeStartPosition(level: class_1937, eyePos: class_243, yRot: Float, xRot: Float): class_243 {
        val yawRad = Math.toRadians(yRot.toDouble())
        val pitchRad = Math.toRadians(xRot.toDouble())
        val forward = class_243(
            -sin(yawRad) * cos(pitchRad),
            -sin(pitchRad),
            cos(yawRad) * cos(pitchRad)
        ).method_1021(0.85)
        // The start position goes through the same collision move, so a wall right in front of the
        // player limits how far the drone appears.
        return moveWithFairplayCollision(level, eyePos, forward, RotomScannerClientState.clientConfig.droneAllowFluids)
    }

    /**
     * Cube centred on p, used as the drone's collision box.
     */
    private fun droneBoxAt(p: class_243): class_238 = class_238(
        p.field_1352 - DRONE_HALF_SIZE, p.field_1351 - DRONE_HALF_SIZE, p.field_1350 - DRONE_HALF_SIZE,
        p.field_1352 + DRONE_HALF_SIZE, p.field_1351 + DRONE_HALF_SIZE, p.field_1350 + DRONE_HALF_SIZE
    )

    /**
     * Passes a null entity and no extra shapes to method_20736, so only the level's geometry
     * limits delta.
     */
    private fun moveWithFairplayCollision(level: class_1937, current: class_243, delta: class_243, allowFluids: Boolean): class_243 {
        val box = droneBoxAt(current)
        val collidedDelta = class_1297.method_20736(null, delta, box, level, emptyList())
        var candidate = current.method_1019(collidedDelta)
        // When fluids are not allowed and the full move ends in fluid, the move is retried axis by
        // axis in X, Y, Z order.
        if (!allowFluids && isInFluid(level, candidate)) {
            var result = current
            val stepX = class_243(collidedDelta.field_1352, 0.0, 0.0)
            // Each axis step is kept only if it stays out of fluid, starting from the result of
            // the previous axis.
            if (stepX.field_1352 != 0.0) { val test = result.method_1019(stepX); if (!isInFluid(level, test)) result = test }
            val stepY = class_243(0.0, collidedDelta.field_1351, 0.0)
            if (stepY.field_1351 != 0.0) { val test = result.method_1019(stepY); if (!isInFluid(level, test)) result = test }
            val stepZ = class_243(0.0, 0.0, collidedDelta.field_1350)
            if (stepZ.field_1350 != 0.0) { val test = result.method_1019(stepZ); if (!isInFluid(level, test)) result = test }
            // If every step would enter fluid, the drone stays at its current position.
            return result
        }
        return candidate
    }

    private fun isInFluid(level: class_1937, p: class_243): Boolean {
        // The fluid check uses only the block at the centre point, not the whole box.
        val bp = class_2338.method_49637(p.field_1352, p.field_1351, p.field_1350)
        return !level.method_8316(bp).method_15769()
    }
}
