/*
 * Keeps the client-side picture of which players hold a smartphone open, in which pose, and with
 * which Rotom look, so third-person rendering can ask about any player by UUID. The local player's
 * pose is read live from the scanner and photo clients, while remote players come from maps filled
 * by the set methods as server updates arrive. Social scenes are shared anchors that group nearby
 * players; server sessions arrive through onServerSocialSession, and until any server sync is seen
 * getActiveSharedAnchor may create deterministic fallback sessions itself. tick drives local
 * change detection and sending, and reset wipes every map and flag once no player is present.
 */
package com.selvomex.cobblemon_smartphone.client.render

import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.random.Random

import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_1657
import net.minecraft.class_310
import net.minecraft.class_3532

/**
 * Gestore centralizzato dello stato dei giocatori e del Rotom per il rendering nelle Third-Person.
 */
object RotomClientManager {
    /**
     * Last state sent to the server; null until the first send, so the first updateLocalState call
     * always differs and always sends.
     */
    private var lastLocalOpen: Boolean? = null
    private var lastLocalHorizontal: Boolean? = null
    private var lastLocalSelfie: Boolean? = null
    private var lastLocalPhoto: Boolean? = null

    /**
     * Each of these four maps stores only true values; an absent key reads as false in the getters
     * below, so closing or clearing is done by removal.
     */
    private val remoteOpenStates = ConcurrentHashMap<UUID, Boolean>()
    private val remoteHorizontalStates = ConcurrentHashMap<UUID, Boolean>()
    private val remoteSelfieStates = ConcurrentHashMap<UUID, Boolean>()
    private val remotePhotoStates = ConcurrentHashMap<UUID, Boolean>()

    /**
     * Registra lo stato del Rotom sincronizzato per i giocatori remoti,
     * con lo stack ricostruito per il rendering in terza persona.
     */
    data class RemoteRotomVisual(
        val hasRotom: Boolean,
        val phoneColor: String, // SmartphoneColor.name
        val accessory: String,
        val ribbonColor: String, // DyeColor.name
        val cachedStack: class_1799?
    )

    /**
     * Rebuilt phone stacks for remote players, keyed by UUID and filled only by
     * setRemoteRotomEquipState.
     */
    private val remoteRotomVisuals = ConcurrentHashMap<UUID, RemoteRotomVisual>()

    /**
     * Verifica lo stato di apertura dei giocatori remoti.
     */
    fun isPlayerOpen(uuid: UUID): Boolean {
        return remoteOpenStates[uuid] == true
    }

    /**
     * For the local player the answer is derived live (scanner in use or camera active) and the
     * remote map is never consulted.
     */
    fun isPlayerHorizontal(uuid: UUID): Boolean {
        val mc = class_310.method_1551()
        if (mc.field_1724?.method_5667() == uuid) {
            return ScannerManager.isInUse() || SocialPhotoClient.isCameraActive()
        }
        return remoteHorizontalStates[uuid] == true
    }

    fun isPlayerSelfie(uuid: UUID): Boolean {
        // Same rule as tick's isSelfieActive: camera active and the perspective check on
        // field_1690 false; other players fall back to the synced map.
        val mc = runCatching { class_310.method_1551() }.getOrNull()
        if (mc?.field_1724?.method_5667() == uuid) {
            return SocialPhotoClient.isCameraActive() && !mc!!.field_1690.method_31044().method_31034()
        }
        return remoteSelfieStates[uuid] == true
    }

    fun isPlayerInPhotoMode(uuid: UUID): Boolean {
        val mc = runCatching { class_310.method_1551() }.getOrNull()
        // Local player is in photo mode exactly when the camera is active, regardless of selfie or
        // horizontal state.
        if (mc?.field_1724?.method_5667() == uuid) {
            return SocialPhotoClient.isCameraActive()
        }
        return remotePhotoStates[uuid] == true
    }

    /**
     * Aggiorna lo stato remoto.
     */
    fun setRemotePlayerOpen(uuid: UUID, isOpen: Boolean, isHorizontal: Boolean = false, isSelfie: Boolean = false, isPhotoMode: Boolean = false) {
        // Sub-flags are only stored while open; a close removes all four entries, so a closed
        // player never reports horizontal, selfie or photo mode.
        if (isOpen) {
            remoteOpenStates[uuid] = true
            if (isHorizontal) {
                remoteHorizontalStates[uuid] = true
            } else {
                remoteHorizontalStates.remove(uuid)
            }
            if (isSelfie) {
                remoteSelfieStates[uuid] = true
            } else {
                remoteSelfieStates.remove(uuid)
            }
            if (isPhotoMode) {
                remotePhotoStates[uuid] = true
            } else {
                remotePhotoStates.remove(uuid)
            }
        } else {
            remoteOpenStates.remove(uuid)
            remoteHorizontalStates.remove(uuid)
            remoteSelfieStates.remove(uuid)
            remotePhotoStates.remove(uuid)
        }
    }

    /**
     * Aggiorna lo stato dell'equipaggiamento Rotom di un altro giocatore.
     */
    fun setRemoteRotomEquipState(uuid: UUID, hasRotom: Boolean, phoneColor: String, accessory: String, ribbonColor: String) {
        // Any equip sync counts as proof the server is syncing, which turns off the client-side
        // fallback sessions in getActiveSharedAnchor.
        serverSocialSyncReceived = true

        // A blank colour means no phone to show, so the cached visual is dropped rather than
        // rebuilt.
        if (phoneColor.isBlank()) {
            remoteRotomVisuals.remove(uuid)
            return
        }

        // Ricostruiamo il colore dello smartphone in modo sicuro
        val color = com.selvomex.cobblemon_smartphone.item.SmartphoneColor.entries.find { it.name.equals(phoneColor, ignoreCase = true) } 
            ?: com.selvomex.cobblemon_smartphone.item.SmartphoneColor.RED
        // Name matching above is case-insensitive, so "light_blue" selects LIGHT_BLUE; an unknown
        // name falls back to RED before this mapping.
        val baseItem = when(color) {
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.WHITE -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.WHITE_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.ORANGE -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.ORANGE_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.MAGENTA -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.MAGENTA_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.LIGHT_BLUE -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.LIGHT_BLUE_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.YELLOW -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.YELLOW_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.LIME -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.LIME_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.PINK -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.PINK_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.GRAY -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.GRAY_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.LIGHT_GRAY -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.LIGHT_GRAY_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.CYAN -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.CYAN_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.PURPLE -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.PURPLE_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.BLUE -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.BLUE_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.BROWN -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.BROWN_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.GREEN -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.GREEN_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.RED -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.RED_SMARTPHONE
            com.selvomex.cobblemon_smartphone.item.SmartphoneColor.BLACK -> com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems.BLACK_SMARTPHONE
        }
        // A fresh stack is built per update, so the cached stack reflects only the latest synced
        // fields.
        val stack = class_1799(baseItem)
        
        if (hasRotom) {
            com.selvomex.cobblemon_smartphone.util.SmartphoneHelper.setRotomPhone(stack, true)
            // Accessory and dye are applied only when a Rotom is present and the accessory name is
            // not blank; otherwise the stack is a plain coloured phone.
            if (accessory.isNotBlank()) {
                com.selvomex.cobblemon_smartphone.util.SmartphoneHelper.setRotomAccessory(stack, accessory)
                
                // Ricostruiamo il colore del fiocco
                val defaultColor = if (accessory == "bow") class_1767.field_7954 else class_1767.field_7951
                // The default depends on whether the accessory is "bow"; the elvis covers a null
                // lookup result so a dye is always set.
                val dye = class_1767.method_7793(ribbonColor, defaultColor) ?: defaultColor
                com.selvomex.cobblemon_smartphone.util.SmartphoneHelper.setAccessoryDyeColor(stack, dye)
            }
        }
        
        remoteRotomVisuals[uuid] = RemoteRotomVisual(hasRotom, phoneColor, accessory, ribbonColor, stack)
    }

    /**
     * Restituisce lo smartphone realmente equipaggiato dal giocatore (sia il cliente se locale, sia la cache sincronizzata remota).
     */
    fun getEffectiveSmartphone(player: class_1657): class_1799? {
        // A real equipped phone always wins over the synced cache, for local and remote players
        // alike.
        val direct = com.selvomex.cobblemon_smartphone.util.SmartphoneHelper.getSmartphone(player)
        
        if (direct != null) {
            return direct
        }
        
        // The local player never uses the remote cache: with no real phone the answer is null.
        if (player == class_310.method_1551().field_1724) {
            return null
        }

        val remoteUuid = player.method_5667()
        val vis = remoteRotomVisuals[remoteUuid]
        return vis?.cachedStack
    }

    /**
     * Restituisce lo smartphone Rotom equipaggiato dal giocatore (sia se equipaggiato davvero, sia se solo registrato nello stato visivo remoto).
     */
    fun getEffectiveRotomPhone(player: class_1657): class_1799? {
        val stack = getEffectiveSmartphone(player)
        // Filters the effective phone down to Rotom phones, so a cached plain phone (hasRotom
        // false) yields null.
        return if (stack != null && com.selvomex.cobblemon_smartphone.util.SmartphoneHelper.isRotomPhone(stack)) {
            stack
        } else {
            null
        }
    }

    /**
     * Session id to anchor, plus a reverse index from each participant to their session; both must
     * be kept in step when adding or removing.
     */
    private val activeSessions = ConcurrentHashMap<UUID, RotomPlayerRenderLayer.Companion.SocialAnchor>()
    private val playerToSessionId = ConcurrentHashMap<UUID, UUID>()
    /**
     * Per cluster leader, the earliest time in ms at which another fallback roll may be made.
     */
    private val nextFallbackCheckTimes = ConcurrentHashMap<UUID, Long>()
    
    /**
     * Volatile because it is written from packet handlers and read during rendering; once true it
     * stays true until reset.
     */
    @Volatile
    private var serverSocialSyncReceived: Boolean = false

    /**
     * Verifica sul client se il giocatore sta partecipando attivamente a una sessione sociale condivisa in questo istante.
     */
    fun hasActiveSessionFor(uuid: UUID): Boolean {
        // Expiry is only checked here, not cleaned up; stale entries are removed later by
        // getActiveSharedAnchor or an end packet.
        val sessId = playerToSessionId[uuid] ?: return false
        val sess = activeSessions[sessId] ?: return false
        return System.currentTimeMillis() < sess.endTimeMs
    }

    /**
     * Gestisce l'avvio o l'aggiornamento di una sessione sociale sincronizzata dal server.
     */
    fun onServerSocialSession(
        sessionId: UUID,
        participants: List<UUID>,
        active: Boolean,
        anchorX: Double,
        anchorY: Double,
        anchorZ: Double,
        dirX: Double,
        dirZ: Double,
        patternSeed: Int,
        durationTicks: Int
    ) {
        serverSocialSyncReceived = true
        if (!active) {
            // Ended
            val old = activeSessions.remove(sessionId)
            if (old != null) {
                for (u in old.participants) {
                    playerToSessionId.remove(u)
                }
            }
            for (u in participants) {
                playerToSessionId.remove(u)
            }
            return
        }

        val now = System.currentTimeMillis()
        val gameTime = class_310.method_1551().field_1687?.method_8510() ?: 0L

        // The direction is normalised in the horizontal plane; the 0.01 floor avoids dividing by
        // zero, so a zero direction stays a zero vector.
        val dLen = kotlin.math.sqrt(dirX * dirX + dirZ * dirZ).coerceAtLeast(0.01)
        val uX = dirX / dLen
        val uZ = dirZ / dLen

        // The second axis (-uZ, uX) is the forward vector turned a quarter turn, giving a
        // perpendicular side axis.
        val anchor = RotomPlayerRenderLayer.Companion.SocialAnchor(
            sessionId,
            participants,
            anchorX,
            anchorY,
            anchorZ,
            uX,
            uZ,
            -uZ,
            uX,
            patternSeed,
            gameTime,
            now + (durationTicks * 50L).coerceAtLeast(12000L),
            now
        )

        activeSessions[sessionId] = anchor
        for (u in participants) {
            playerToSessionId[u] = sessionId
        }
    }

    /**
     * Funzione client-side per individuare se il giocatore sia parte di un cluster con un'ancora sociale condivisa,
     * sia il caso di default, sia il caso in cui osserviamo altri giocatori.
     */
    fun getActiveSharedAnchor(
        player: class_1657,
        nearbyPlayers: List<class_1657>,
        partialTick: Float,
        now: Long,
        isLocalScreenOpen: Boolean // true nel caso di pannello smartphone aperto
    ): RotomPlayerRenderLayer.Companion.SocialAnchor? {
        // 1. Check if the player is already part of an active session
        val currentSessId = playerToSessionId[player.method_5667()]
        // Step 1 keeps an existing session while the player stays eligible; leaving it only
        // unlinks this player unless fewer than two remain.
        if (currentSessId != null) {
            val existing = activeSessions[currentSessId]
            if (existing != null) {
                // Verify if the player is still eligible
                val isLocalPlayer = player == class_310.method_1551().field_1724
                val isOpen = if (isLocalPlayer) isLocalScreenOpen else isPlayerOpen(player.method_5667())
                val isDialogue = com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState.hasActiveDialogue(player.method_5667())
                
                // Controllo distanza: se si allontana più di 7.5 blocchi (7.5^2 = 56.25), la scena sociale si scioglie
                val distSqr = player.method_5649(existing.anchorX, existing.anchorY - 1.0, existing.anchorZ)
                
                if (now < existing.endTimeMs && !isOpen && !isDialogue && distSqr <= 56.25) {
                    existing.lastActiveTime = now
                    return existing
                } else {
                    // Expired or became ineligible, clean up
                    playerToSessionId.remove(player.method_5667())
                    // With fewer than two remaining participants the scene cannot continue, so the
                    // session and every remaining link are dropped.
                    val remaining = existing.participants.filter { it != player.method_5667() }
                    if (remaining.size < 2) {
                        activeSessions.remove(currentSessId)
                        for (u in remaining) {
                            playerToSessionId.remove(u)
                        }
                    }
                    return null
                }
            }
        }

        // 2. Nessuno ce l'ha, se abbiamo il server pronto ignoriamo il fallback client-side
        if (serverSocialSyncReceived) return null

        // Check eligibility for self
        val isLocalPlayer = player == class_310.method_1551().field_1724
        // A player with the phone open (local screen or synced state) or in a dialogue never
        // starts a fallback scene.
        if (isLocalPlayer && isLocalScreenOpen) return null
        if (!isLocalPlayer && isPlayerOpen(player.method_5667())) return null
        if (com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState.hasActiveDialogue(player.method_5667())) return null

        // 3. Compute nearby eligibility filter
        val validNearby = nearbyPlayers.filter { nearby ->
            !isPlayerOpen(nearby.method_5667()) && nearby.method_5858(player) <= 36.0
        }

        if (validNearby.isEmpty()) return null

        // Sorting by UUID makes every client pick the same leader and the same first two members
        // for the same group.
        val cluster = (validNearby + player).distinctBy { it.method_5667() }.sortedBy { it.method_5667() }
        if (cluster.size < 2) return null

        val leaderUuid = cluster.first().method_5667()

        // The cooldown is keyed by leader, so all members of one cluster share a single roll
        // schedule.
        val nextCheck = nextFallbackCheckTimes[leaderUuid] ?: 0L
        if (now < nextCheck) return null

        // Game time is bucketed in 120-tick windows; clients that agree on game time therefore
        // seed the same roll for the same leader.
        val gameTimeBucket = player.method_37908().method_8510() / 120L // ~6 seconds windows
        val detSeed = leaderUuid.hashCode() xor gameTimeBucket.toInt()
        val detRandom = Random(detSeed)

        // Probabilità del 48%
        val chance = 0.48f

        // The cooldown is set before the roll, so a failed roll also blocks new attempts for 7
        // seconds.
        nextFallbackCheckTimes[leaderUuid] = now + 7000L

        if (detRandom.nextFloat() < chance) {
            // Calculate center point
            val anchorX = cluster.sumOf { class_3532.method_16436(partialTick.toDouble(), it.field_6014, it.method_23317()) } / cluster.size
            // Positions are interpolated by partialTick, averaged over the cluster, and raised
            // 1.35 blocks; step 1 checks distance one block below this.
            val anchorY = cluster.sumOf { class_3532.method_16436(partialTick.toDouble(), it.field_6036, it.method_23318()) } / cluster.size + 1.35
            val anchorZ = cluster.sumOf { class_3532.method_16436(partialTick.toDouble(), it.field_5969, it.method_23321()) } / cluster.size

            // Facing runs from the lowest-UUID member toward the second, normalised like the
            // server path with the same 0.01 floor.
            val p0 = cluster[0]
            val p1 = cluster[1]
            val dx = p1.method_23317() - p0.method_23317()
            val dz = p1.method_23321() - p0.method_23321()
            val dLen = kotlin.math.sqrt(dx * dx + dz * dz).coerceAtLeast(0.01)
            val uX = dx / dLen
            val uZ = dz / dLen

            // A name-based UUID from leader and bucket gives the same session id on every client
            // that rolls the same fallback.
            val sessId = UUID.nameUUIDFromBytes("fallback-${leaderUuid}-$gameTimeBucket".toByteArray())

            // Durata fissa della sessione di fallback (18 secondi)
            val durationMs = 18000L

            val anchor = RotomPlayerRenderLayer.Companion.SocialAnchor(
                sessId,
                cluster.map { it.method_5667() },
                anchorX,
                anchorY,
                anchorZ,
                uX,
                uZ,
                -uZ,
                uX,
                kotlin.math.abs(detSeed).coerceAtLeast(1),
                player.method_37908().method_8510(),
                now + durationMs,
                now
            )

            // All cluster members are linked to the new session, so their own renders return it
            // through step 1 without rolling again.
            activeSessions[sessId] = anchor
            for (p in cluster) {
                playerToSessionId[p.method_5667()] = sessId
            }
            return anchor
        }

        return null
    }

    /**
     * Cattura ed invia lo stato del giocatore locale solo quando avvengono cambiamenti
     * di stato, evitando Network Spam.
     */
    fun updateLocalState(isOpen: Boolean, isHorizontal: Boolean = false, isSelfie: Boolean = false, isPhotoMode: Boolean = false) {
        // Sends only when at least one of the four flags differs from the last sent value, then
        // records all four.
        if (lastLocalOpen != isOpen || lastLocalHorizontal != isHorizontal || lastLocalSelfie != isSelfie || lastLocalPhoto != isPhotoMode) {
            lastLocalOpen = isOpen
            lastLocalHorizontal = isHorizontal
            lastLocalSelfie = isSelfie
            lastLocalPhoto = isPhotoMode
            com.selvomex.cobblemon_smartphone.network.packet.SetSmartphoneOpenStatePacket(isOpen, isHorizontal, isSelfie, isPhotoMode).sendToServer()
        }
    }

    /** Forgets every remote player, session and sent state, as when leaving a server. */
    fun reset() {
        // Clears remote data, sessions, cooldowns and sync flag, and nulls the last-sent values so
        // the next updateLocalState sends again.
        remoteRotomVisuals.clear()
        remoteOpenStates.clear()
        remoteHorizontalStates.clear()
        remoteSelfieStates.clear()
        remotePhotoStates.clear()
        activeSessions.clear()
        playerToSessionId.clear()
        nextFallbackCheckTimes.clear()
        serverSocialSyncReceived = false
        lastLocalOpen = null
        lastLocalHorizontal = null
        lastLocalSelfie = null
        lastLocalPhoto = null
    }

    /**
     * Funzione di aggiornamento periodico per lo stato locale.
     */
    fun tick() {
        val mc = class_310.method_1551()
        // With no local player the whole state is wiped every tick, so nothing leaks between
        // worlds or servers.
        if (mc.field_1724 == null) {
            reset()
            return
        }
        val isScreenOpen = RotomPlayerRenderLayer.isSmartphoneScreen(mc.field_1755)
        val isScannerActive = ScannerManager.isInUse()
        val isPhotoActive = SocialPhotoClient.isCameraActive()
        // Selfie requires the camera to be active, so isSelfieActive implies isPhotoActive.
        val isSelfieActive = isPhotoActive && !mc.field_1690.method_31044().method_31034()

        // The scanner and camera count as open even without the phone screen, and both also set
        // the horizontal pose.
        val isOpen = isScreenOpen || isScannerActive || isPhotoActive
        val isHorizontal = isScannerActive || isPhotoActive

        // Called every tick, yet only sends a packet when the combined state changes.
        updateLocalState(isOpen, isHorizontal, isSelfieActive, isPhotoActive)

        // The scanner and dialogue client states are ticked only while a local player exists,
        // after the local state is sent.
        com.selvomex.cobblemon_smartphone.client.RotomScannerClientState.tick()
        com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState.tick()
    }
}
