/*
 * Runs a per-player Rotom scanning state machine on the server and reports each state change to
 * the scanning player and to players near them. Every server tick, each online player's session
 * moves from IDLE through APPROACHING and SCANNING to RETURNING. Its target comes either from a
 * manual priority request or from an automatic search of nearby Pokémon that the player still
 * needs in the Pokédex. When a scan completes, the Pokémon may be registered to the Pokédex,
 * energy is consumed, a result packet is broadcast and a per-player, per-entity rescan cooldown is
 * recorded. Sessions and cooldowns live in two shared maps, and the dialogue-close callback and
 * disconnect callback mutate the same sessions that the tick loop drives.
 */
package com.selvomex.cobblemon_smartphone.server

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokemonScannedEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.net.messages.client.pokedex.ServerConfirmedRegisterPacket
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.curiosity.PokemonCuriosityRepository
import com.selvomex.cobblemon_smartphone.energy.consumeEnergy
import com.selvomex.cobblemon_smartphone.energy.hasEnoughEnergy
import com.selvomex.cobblemon_smartphone.network.packet.RotomScanCompletePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomDialogueClosePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomScanPacket
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.util.RotomScannerHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.UUID
import net.minecraft.class_124
import net.minecraft.class_2390
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import org.joml.Vector3f

/**
 * Holds all scanner state in two maps keyed by player, so every entry point (tick, priority
 * request, dialogue close, disconnect) reads and writes the same session objects.
 */
object RotomAutoScannerManager {
    // Scan defaults
    const val DEFAULT_SCAN_DISTANCE: Double = 10.0
    const val DEFAULT_SCAN_DISTANCE_SQR: Double = 100.0
    const val DEFAULT_APPROACH_TICKS: Int = 38
    const val DEFAULT_SCAN_DURATION_TICKS: Int = 50
    const val DEFAULT_RETURN_TICKS: Int = 28
    const val DEFAULT_COOLDOWN_SECONDS: Int = 90

    /**
     * The id, not the enum name, is what SyncRotomScanPacket carries to clients; IDLE uses -1 so
     * it sits outside the 0 to 2 range of the active phases.
     */
    enum class ScanPhase(val id: Int) {
        IDLE(-1),
        APPROACHING(0),
        SCANNING(1),
        RETURNING(2)
    }

    /**
     * A targetEntityId of -1 means no target. prioritizedEntityId is set only by a manual priority
     * request and cleared whenever the scan finishes or the target is lost. isDialogueOpen keeps a
     * FULL-mode session in RETURNING until the dialogue closes or the safety timeout passes.
     */
    data class PlayerScanSession(
        val playerUuid: java.util.UUID,
        var targetEntityId: Int = -1,
        var phase: ScanPhase = ScanPhase.IDLE,
        var phaseTicks: Int = 0,
        var prioritizedEntityId: Int? = null,
        var isAlreadyRegistered: Boolean = false,
        var isDialogueOpen: Boolean = false
    )

    /**
     * One session per player, created lazily by tick or a priority request and removed only on
     * disconnect.
     */
    private val playerSessions = java.util.concurrent.ConcurrentHashMap<java.util.UUID, PlayerScanSession>()
    /**
     * Keys have the form "<playerUuid>:<entityId>" and values are expiry times in epoch
     * milliseconds; a Pokémon is skipped by the auto scanner while its expiry is later than now.
     */
    private val scanCooldowns = java.util.concurrent.ConcurrentHashMap<String, Long>()

    /**
     * Validates a manual scan request in order (feature flag, photo mode, manual priority allowed,
     * range, line of sight, registration, energy) and, if every check passes, points the player's
     * session at the target. Most rejections send an action-bar message, but the feature flag,
     * photo mode, range and line-of-sight checks return silently.
     */
    fun setPlayerPriorityTarget(player: class_3222, target: com.cobblemon.mod.common.entity.pokemon.PokemonEntity) {
        if (!CobblemonSmartphone.config.features.enableScanner) return
        val playerUuid = player.method_5667()
        if (RotomServerManager.isPlayerInPhotoMode(playerUuid)) return

        val config = CobblemonSmartphone.config.rotom
        if (!config.enableManualScanPriority) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_scan.manual_disabled").method_27692(class_124.field_1061),
                true
            )
            return
        }

        // 1. Distance Validation
        if (player.method_5858(target) > config.scanRadiusSqr) return

        // 2. Line of Sight Validation
        if (config.requireLineOfSight && !player.method_6057(target)) return

        // 3. Registration Status Validation
        val pokedex = com.cobblemon.mod.common.Cobblemon.playerDataManager.getPokedexData(player)
        /**
         * isUnregisteredOrNewFor is true when the target still has something to add to the dex, so
         * the negation marks a target with nothing new as already registered.
         */
        val isAlreadyRegistered = !RotomScannerHelper.isUnregisteredOrNewFor(pokedex, target)
        if (isAlreadyRegistered && !config.allowScanAlreadyRegistered) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_scan.already_registered_disabled").method_27692(class_124.field_1054),
                true
            )
            return
        }

        // 4. Energy Validation
        val rotomPhone = SmartphoneHelper.getEquippedRotomPhone(player)
        /**
         * Energy is only checked here; it is actually consumed in completeScan, so a priority scan
         * that is lost or interrupted costs nothing.
         */
        if (CobblemonSmartphone.config.energy.enableEnergy && config.scanEnergyCost > 0) {
            if (rotomPhone == null || !hasEnoughEnergy(rotomPhone, config.scanEnergyCost)) {
                player.method_7353(
                    class_2561.method_43471("message.cobblemon_smartphone.not_enough_energy").method_54663(0xFD0100),
                    true
                )
                return
            }
        }

        // Activate Priority Target, terminating any existing session
        val session = playerSessions.computeIfAbsent(player.method_5667()) { PlayerScanSession(player.method_5667()) }
        /**
         * A dialogue still open from an earlier scan is closed for everyone nearby before the new
         * target takes over, because the tick loop suspends auto targeting while isDialogueOpen is
         * true.
         */
        if (session.isDialogueOpen) {
            session.isDialogueOpen = false
            sendToNearby(player, SyncRotomDialogueClosePacket(player.method_5667()))
        }
        /**
         * Setting both ids to the same value is what makes broadcastScanSync report isPrioritized
         * as true.
         */
        session.prioritizedEntityId = target.method_5628()
        session.targetEntityId = target.method_5628()
        session.phase = ScanPhase.APPROACHING
        session.phaseTicks = 0
        session.isAlreadyRegistered = isAlreadyRegistered

        val messageKey = if (isAlreadyRegistered) {
            "message.cobblemon_smartphone.rotom_scan.target_already_registered"
        } else {
            "message.cobblemon_smartphone.rotom_scan.target_locked"
        }

        player.method_7353(
            class_2561.method_43469(messageKey, target.pokemon.species.name)
                .method_27692(class_124.field_1075),
            true
        )

        broadcastScanSync(player, session)
    }

    /**
     * Drops the session and all of this player's cooldowns; if a dialogue was open, nearby players
     * are told to close it so their view of this player's Rotom does not stay stuck.
     */
    fun onPlayerDisconnect(player: class_3222) {
        val session = playerSessions.remove(player.method_5667())
        if (session != null && session.isDialogueOpen) {
            sendToNearby(player, SyncRotomDialogueClosePacket(player.method_5667()))
        }
        val cooldownPrefix = "${player.method_5667()}:"
        // Every key starts with the player's UUID followed by a colon, so only this player's
        // cooldown entries match the prefix.
        scanCooldowns.keys.removeIf { it.startsWith(cooldownPrefix) }
    }

    /**
     * Advances every online player's session by one step. Early checks (phone equipped and player
     * alive, photo mode, energy) can reset the session or force it to RETURNING and skip the rest.
     * The RETURNING step comes next, then target selection (priority or auto), then the approach
     * and scan progress.
     */
    fun tick(server: MinecraftServer) {
        if (!CobblemonSmartphone.config.features.enableScanner) return
        val config = CobblemonSmartphone.config.rotom
        val now = System.currentTimeMillis()

        // Clear old cooldowns every 100 ticks
        if (server.method_3780() % 100 == 0) {
            // Pruning is periodic, so expired entries can linger for up to 100 ticks; the
            // auto-target filter compares expiry with now itself, so a lingering entry does not
            // block a rescan.
            scanCooldowns.entries.removeIf { it.value < now }
        }

        // These floors keep phases from ending instantly or never starting: a configured
        // approachTicks of 0 becomes 1, and a scanDurationTicks of 3 becomes 10, the same floor
        // broadcastScanSync uses for totalTicks.
        val approachTicks = config.approachTicks.coerceAtLeast(1)
        val scanDurationTicks = config.scanDurationTicks.coerceAtLeast(10)
        val returnTicks = config.returnTicks.coerceAtLeast(1)

        for (player in server.method_3760().method_14571()) {
            val uuid = player.method_5667()
            // A session is created for every online player on every tick, even one who never
            // scans, so the maps below can assume one exists.
            val session = playerSessions.computeIfAbsent(uuid) { PlayerScanSession(uuid) }

            // Check if Rotom is equipped and player is alive
            val equippedPhone = SmartphoneHelper.getEquippedRotomPhone(player)
            // With no phone equipped, or when either of the other two player checks below fails,
            // the session goes straight to IDLE with no return animation. A sync is sent only if
            // something was active, so idle players are not sent a packet every tick.
            if (equippedPhone == null || !player.method_5805() || player.method_7325()) {
                // Clear active session
                if (session.targetEntityId != -1 || session.phase != ScanPhase.IDLE) {
                    session.targetEntityId = -1
                    session.phase = ScanPhase.IDLE
                    session.phaseTicks = 0
                    session.prioritizedEntityId = null
                    broadcastScanSync(player, session)
                }
                continue
            }

            // Photo Mode Interruption
            if (RotomServerManager.isPlayerInPhotoMode(uuid)) {
                // Photo mode does not drop the session. An active approach or scan is turned into
                // RETURNING so the Rotom can come back, and the priority target is forgotten.
                if (session.targetEntityId != -1 && session.phase != ScanPhase.IDLE && session.phase != ScanPhase.RETURNING) {
                    session.phase = ScanPhase.RETURNING
                    session.phaseTicks = 0
                    session.prioritizedEntityId = null
                    broadcastScanSync(player, session)
                }
                // Only a returning session continues past this point while in photo mode; the
                // RETURNING block below always ends the iteration, so no new target can be chosen
                // in photo mode.
                if (session.phase == ScanPhase.RETURNING) {
                    // Process returning state to advance ticks and release dialogue.
                } else {
                    continue
                }
            }

            // Energy State Validation
            if (CobblemonSmartphone.config.energy.enableEnergy && config.scanEnergyCost > 0) {
                // Running out of energy mid-scan sends the session to RETURNING but keeps
                // prioritizedEntityId. An idle session just waits without searching for targets.
                if (!hasEnoughEnergy(equippedPhone, config.scanEnergyCost)) {
                    if (session.targetEntityId != -1 && session.phase != ScanPhase.IDLE && session.phase != ScanPhase.RETURNING) {
                        session.phase = ScanPhase.RETURNING
                        session.phaseTicks = 0
                        broadcastScanSync(player, session)
                    }
                    // A returning session falls through so its return can still finish and release
                    // the session to IDLE.
                    if (session.phase != ScanPhase.RETURNING) continue
                }
            }

            // Fetch radar config values
            val playerConfig = RotomServerManager.getPlayerConfig(uuid) 
                ?: com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig()
            
            // Accelerate timing based on UI Mode
            val effectiveReturnTicks = when (playerConfig.scanDisplayMode) {
                RotomRadarConfig.DISPLAY_FULL -> returnTicks // Full mode
                RotomRadarConfig.DISPLAY_BRIEF -> 4 // Simple mode close in 4 ticks (200ms)
                RotomRadarConfig.DISPLAY_NONE -> 0 // Radar mode closes instantly
                else -> 0
            }

            // The hold time depends on the player's display mode: FULL uses returnTicks, BRIEF
            // uses 4, and NONE or any unknown mode uses 0. For example, in NONE mode phaseTicks
            // becomes 1 on the first returning tick, which already satisfies 1 >= 0, so the
            // session is released at once.
            if (session.phase == ScanPhase.RETURNING) {
                session.phaseTicks++
                if (session.phaseTicks % 4 == 0) broadcastScanSync(player, session)
                
                // With returnTicks of 28 the hold ends no later than returning tick 728, even if
                // the client never reports the dialogue as closed.
                val safetyTimeout = returnTicks + 700
                // In FULL mode both conditions must hold: the dialogue must be closed and the
                // return time must have passed. With returnTicks 28 and the dialogue closed at
                // tick 10, release happens at tick 28; if it closes at tick 40, release happens on
                // the next tick unless onDialogueClosed already did it.
                val shouldRelease = if (playerConfig.scanDisplayMode == RotomRadarConfig.DISPLAY_FULL) {
                    // Hold while the dialogue box is open, up to the safety timeout
                    (!session.isDialogueOpen && session.phaseTicks >= effectiveReturnTicks) || session.phaseTicks >= safetyTimeout
                } else {
                    session.phaseTicks >= effectiveReturnTicks
                }
                
                if (shouldRelease) {
                    // The close packet goes out only if the dialogue was still open, which in FULL
                    // mode can only happen when the safety timeout has expired.
                    if (session.isDialogueOpen) {
                        sendToNearby(player, SyncRotomDialogueClosePacket(uuid))
                    }
                    session.isDialogueOpen = false
                    
                    // Finalize state, reset and allow next auto-scan
                    session.phase = ScanPhase.IDLE
                    session.targetEntityId = -1
                    session.phaseTicks = 0
                    session.prioritizedEntityId = null
                    broadcastScanSync(player, session)
                    // Both branches end this player's iteration, so a session never starts a new
                    // search on the same tick it returns to IDLE.
                    continue
                }
                continue
            }

            // Prioritized Manual Target Logic
            if (session.prioritizedEntityId != null) {
                // A priority target is checked again every tick for presence, being alive, range
                // and line of sight, but not for registration or fainting; only the auto-scan path
                // checks those.
                val world = player.method_51469()
                val entity = world.method_8469(session.prioritizedEntityId!!) as? PokemonEntity
                
                val isValid = entity != null && entity.method_5805() &&
                        player.method_5858(entity) <= config.scanRadiusSqr &&
                        (!config.requireLineOfSight || player.method_6057(entity))

                // When a priority target is lost, the player is warned (unless in silent mode),
                // the priority is cleared and the session returns. After that, the auto scanner
                // may pick a new target once the session reaches IDLE.
                if (entity == null || !isValid) {
                    if (!playerConfig.isSilentMode) {
                        player.method_7353(
                            class_2561.method_43471("message.cobblemon_smartphone.rotom_scan.target_lost").method_27692(class_124.field_1061),
                            true
                        )
                    }
                    session.prioritizedEntityId = null
                    session.phase = ScanPhase.RETURNING
                    session.phaseTicks = 0
                    broadcastScanSync(player, session)
                    continue
                }

                // Enforce prioritized target lock
                if (session.targetEntityId != entity.method_5628() || session.phase == ScanPhase.IDLE) {
                    // This re-locks the target when the session is IDLE or points elsewhere, for
                    // example after an energy-forced return has ended while the priority id was
                    // kept. Approaching then starts again from zero.
                    session.targetEntityId = entity.method_5628()
                    session.phase = ScanPhase.APPROACHING
                    session.phaseTicks = 0
                    broadcastScanSync(player, session)
                }
            } else {
                // Auto scanner logic
                if (!config.enableAutoScanner || !playerConfig.autoScanPokedex) {
                    // Turning off auto scanning, globally or for this player, retires an active
                    // target through RETURNING instead of dropping it.
                    if (session.targetEntityId != -1 && session.phase != ScanPhase.IDLE) {
                        session.phase = ScanPhase.RETURNING
                        session.phaseTicks = 0
                        broadcastScanSync(player, session)
                    }
                    continue
                }

                // Suspend automatic scanner targeting while active dialogue is being read
                if (session.isDialogueOpen) {
                    // While a dialogue is open no new target is picked, so the player can finish
                    // reading before Rotom moves on.
                    continue
                }

                // Do not auto-scan while taking photos
                if (RotomServerManager.isPlayerInPhotoMode(uuid)) continue

                // Check existing auto session target: if it's missing, dead, out of range, or already registered, cancel it immediately (Unless ALREADY IDLE to prevent spamming the packet)
                if (session.targetEntityId != -1 && session.phase != ScanPhase.IDLE) {
                    // An auto target is dropped if it disappears, faints, leaves range or line of
                    // sight, or stops being unregistered or new for the dex, for instance when
                    // another scan has just registered it.
                    val existingEntity = player.method_51469().method_8469(session.targetEntityId) as? PokemonEntity
                    val dex = com.cobblemon.mod.common.Cobblemon.playerDataManager.getPokedexData(player)
                    val isValidTarget = existingEntity != null && existingEntity.method_5805() && !existingEntity.pokemon.isFainted() &&
                            player.method_5858(existingEntity) <= config.scanRadiusSqr &&
                            (!config.requireLineOfSight || player.method_6057(existingEntity)) &&
                            RotomScannerHelper.isUnregisteredOrNewFor(dex, existingEntity)
                    if (!isValidTarget) {
                        session.phase = ScanPhase.RETURNING
                        session.phaseTicks = 0
                        broadcastScanSync(player, session)
                        continue
                    }
                }

                // If we are already actively scanning/approaching/dialogue this target, we do not look for a new target!
                if (session.targetEntityId == -1 || session.phase == ScanPhase.IDLE) {
                    // Find new targets
                    val dex = com.cobblemon.mod.common.Cobblemon.playerDataManager.getPokedexData(player)
                    // The box is only a coarse query area grown by scanRadius; the predicate below
                    // applies the exact range check against scanRadiusSqr.
                    val box = player.method_5829().method_1014(config.scanRadius)
                    val world = player.method_51469()
                    
                    // Candidates must be alive, not fainted, in range, off cooldown for this
                    // player, visible when line of sight is required, and still have something new
                    // for the player's dex.
                    val nearbyTargets = world.method_8390(PokemonEntity::class.java, box) { entity ->
                        entity.method_5805() &&
                        !entity.pokemon.isFainted() &&
                        player.method_5858(entity) <= config.scanRadiusSqr &&
                        (scanCooldowns["${player.method_5667()}:${entity.method_5628()}"] ?: 0L) <= now &&
                        (!config.requireLineOfSight || player.method_6057(entity)) &&
                        RotomScannerHelper.isUnregisteredOrNewFor(dex, entity)
                    }

                    // A radar target counts only if it is enabled, names a real species (not blank
                    // and not "any") and matches the entity by display name or resource path,
                    // ignoring case. The first such candidate wins, even over a closer one.
                    if (nearbyTargets.isNotEmpty()) {
                        // Preference: Radar targets! If the player has specific/rare targets set up in radar, find them first in the nearby targets!
                        val rareTarget = nearbyTargets.find { entity ->
                            playerConfig.targets.any { rt ->
                                rt.enabled && rt.species.isNotBlank() && rt.species != "any" &&
                                (rt.species.equals(entity.pokemon.species.name, ignoreCase = true) ||
                                 rt.species.equals(entity.pokemon.species.resourceIdentifier.method_12832(), ignoreCase = true))
                            }
                        }

                        // Otherwise, pick the closest one
                        val selected = rareTarget ?: nearbyTargets.minByOrNull { it.method_5858(player) }
                        
                        // Selecting a target only moves the session to APPROACHING; the block
                        // below advances it on this same tick, so phaseTicks reaches 1 right away.
                        if (selected != null) {
                            session.targetEntityId = selected.method_5628()
                            session.phase = ScanPhase.APPROACHING
                            session.phaseTicks = 0
                            session.isAlreadyRegistered = false
                            broadcastScanSync(player, session)
                        }
                    }
                }
            }

            // Process active scan (Approach -> Scan -> Return)
            if (session.targetEntityId != -1 && session.phase != ScanPhase.IDLE && session.phase != ScanPhase.RETURNING) {
                // This check runs on targets from both the priority and auto paths. A target that
                // vanished between selection and progress sends the session to RETURNING and
                // clears any priority.
                val entity = player.method_51469().method_8469(session.targetEntityId) as? PokemonEntity
                if (entity == null || !entity.method_5805()) {
                    // Entity disappeared or despawned
                    session.phase = ScanPhase.RETURNING
                    session.phaseTicks = 0
                    session.prioritizedEntityId = null
                    broadcastScanSync(player, session)
                    continue
                }

                // The increment comes before the phase checks, so the first counted tick is 1 and
                // a phase ends on the tick where phaseTicks reaches its limit.
                session.phaseTicks++
                
                if (session.phase == ScanPhase.APPROACHING) {
                    // With approachTicks 38, syncs go out on ticks 1, 4, 8 … 36, and a further
                    // sync on tick 38 when the phase switches to SCANNING.
                    if (session.phaseTicks == 1 || session.phaseTicks % 4 == 0) {
                        broadcastScanSync(player, session)
                    }
                    if (session.phaseTicks >= approachTicks) {
                        session.phase = ScanPhase.SCANNING
                        session.phaseTicks = 0
                        broadcastScanSync(player, session)
                    }
                } else if (session.phase == ScanPhase.SCANNING) {
                    // Hologram ring particles while scanning
                    val loadedPlayers = player.method_51469().method_18456()
                    // Particles are spawned only if some player in the world passes the 256.0
                    // check against the Pokémon, so no particles are emitted for a scan nobody is
                    // near.
                    if (loadedPlayers.any { it.method_5858(entity) <= 256.0 }) {
                        // Breathing Y offset (Sinusoidal wave)
                        val phaseY = (Math.sin((player.field_6012 + entity.method_5628()) * 0.25) * 0.5 + 0.5)
                        val renderY = entity.method_23318() + (phaseY * entity.method_17682())
                        
                        // Spiral coordinates around the center of Pokémon's BB
                        val angle = (player.field_6012 * 0.3) % (2.0 * Math.PI)
                        val radius = entity.method_17681() * 0.75
                        val renderX = entity.method_23317() + Math.cos(angle) * radius
                        val renderZ = entity.method_23321() + Math.sin(angle) * radius
                        
                        player.method_51469().method_14199(
                            class_2390(Vector3f(0.0f, 0.85f, 1.0f), 1.0f), // Cyan
                            renderX, renderY, renderZ,
                            1, 0.01, 0.01, 0.01, 0.0
                        )
                    }

                    // With scanDurationTicks 50, progress syncs go out on ticks 1, 5, 10 … 50. On
                    // tick 50 completeScan also syncs the switch to RETURNING, so two packets go
                    // out on that tick.
                    if (session.phaseTicks == 1 || session.phaseTicks % 5 == 0) {
                        broadcastScanSync(player, session)
                    }
                    if (session.phaseTicks >= scanDurationTicks) {
                        completeScan(player, session, entity)
                    }
                }
            }
        }
    }

    /**
     * Finishes a scan. It may record the Pokémon in the player's dex, messages the player, spends
     * energy, looks up a curiosity dialogue and broadcasts the result. It then starts the rescan
     * cooldown and moves the session to RETURNING, holding it there when a dialogue is shown.
     */
    private fun completeScan(player: class_3222, session: PlayerScanSession, entity: PokemonEntity) {
        val config = CobblemonSmartphone.config.rotom
        val pokemon = entity.pokemon
        val dex = com.cobblemon.mod.common.Cobblemon.playerDataManager.getPokedexData(player)
        
        // Collect Pokedex data
        val scannableEntity = entity
        val pokemonScan = scannableEntity.resolvePokemonScan()
        // Registration status is recomputed now rather than taken from the session flag, so a
        // Pokémon registered by someone else's action during the scan is treated as already
        // registered.
        val isAlreadyRegistered = !RotomScannerHelper.isUnregisteredOrNewFor(dex, entity)
        val ivsTotal = pokemon.ivs.effectiveBattleTotal
        // Integer division truncates: an effectiveBattleTotal of 93 gives 93 * 100 / 186 = 50, and
        // a total of 100 gives 53.
        val ivPercent = (ivsTotal * 100) / 186
        val level = pokemon.level
        val natureName = pokemon.nature.name.method_12832()
        
        // 1. Register to Pokedex if configured and unregistered!
        if (!isAlreadyRegistered && pokemonScan != null && config.registerUnregisteredToDex) {
            // newInformation is read before encounter or obtain changes the dex, so the
            // confirmation packet describes what this scan added.
            val newInformation = dex.getNewInformation(pokemonScan)

            // 2. Record the entry, notify listeners and confirm the registration to the client
            if (entity.method_35057() == player) {
                // When the entity's method_35057() is the scanning player, the Pokémon is obtained
                // into the dex; otherwise it is only recorded as encountered.
                dex.obtain(pokemon)
            } else {
                dex.encounter(pokemonScan)
            }

            // The scanned event fires only on the registration path, so already-registered scans
            // do not notify listeners.
            CobblemonEvents.POKEMON_SCANNED.emit(
                PokemonScannedEvent(player, pokemonScan, scannableEntity)
            )

            ServerConfirmedRegisterPacket(
                pokemonScan.apparentSpecies.resourceIdentifier,
                newInformation
            ).sendToPlayer(player)
        }

        // 3. User messages (unless silent mode is on)
        val playerConfig = RotomServerManager.getPlayerConfig(player.method_5667()) 
            ?: com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig()
        // The registered message and the info message are mutually exclusive: a scan that
        // registered something shows only the registration line, and any other scan shows level,
        // nature and IV percent, each hidden as "??" when its reveal setting is off.
        if (!playerConfig.isSilentMode) {
            if (!isAlreadyRegistered && pokemonScan != null && config.registerUnregisteredToDex) {
                player.method_7353(
                    class_2561.method_43469("message.cobblemon_smartphone.rotom_scan.registered", pokemon.species.name)
                        .method_27692(class_124.field_1075),
                    true
                )
            } else {
                // Standard scan info with obfuscation (??)
                val ivDisplay = if (config.revealIvPercentage) "$ivPercent%" else "??%"
                val natureDisplay = if (config.revealNature) natureName else "??"
                
                player.method_7353(
                    class_2561.method_43469("message.cobblemon_smartphone.rotom_scan.info", pokemon.species.name, level, natureDisplay, ivDisplay)
                        .method_27692(class_124.field_1075),
                    true
                )
            }
        }

        // 4. Consume the Rotom Phone energy
        val equippedPhone = SmartphoneHelper.getEquippedRotomPhone(player)
        // Energy is spent for every completed scan, whether or not it registered anything. If the
        // phone was unequipped during the final tick, nothing is charged.
        if (CobblemonSmartphone.config.energy.enableEnergy && config.scanEnergyCost > 0) {
            if (equippedPhone != null) {
                consumeEnergy(equippedPhone, config.scanEnergyCost)
            }
        }

        // 5. Look up a curiosity by species name, then by resource path
        val nationalId = pokemon.species.nationalPokedexNumber
        // The curiosity lookup tries the species name first and falls back to the resource path,
        // passing the national dex number both times.
        val curiosity = PokemonCuriosityRepository.getCuriosity(pokemon.species.name, nationalId)
            ?: PokemonCuriosityRepository.getCuriosity(pokemon.species.resourceIdentifier.method_12832(), nationalId)

        val hasDialogue = curiosity != null
        // A dialogue is shown only in FULL display mode and only when a curiosity exists; the same
        // flag later decides whether the session is held in RETURNING.
        val showDialogue = playerConfig.scanDisplayMode == RotomRadarConfig.DISPLAY_FULL && hasDialogue

        // Broadcast the final result packet to nearby visible players
        val resultPacket = RotomScanCompletePacket(
            targetEntityId = entity.method_5628(),
            speciesName = pokemon.species.resourceIdentifier.toString(),
            nationalDexId = nationalId,
            isAlreadyRegistered = isAlreadyRegistered,
            level = level,
            nature = if (config.revealNature) natureName else "",
            ivPercent = if (config.revealIvPercentage) ivPercent else -1,
            showDialogue = showDialogue,
            scannerPlayerUuid = player.method_5667()
        )
        // The result packet hides unrevealed values by sending an empty nature and an IV percent
        // of -1.
        sendToNearby(player, resultPacket)

        // 6. Setup cooldowns to prevent repetitive scans over the same Pokémon
        val cooldownMs = config.rescanCooldownSeconds.coerceAtLeast(1) * 1000L
        // The cooldown has a floor of one second: with rescanCooldownSeconds 90 the entry expires
        // 90000 ms from now, and a value of 0 becomes 1000 ms.
        scanCooldowns["${player.method_5667()}:${entity.method_5628()}"] = System.currentTimeMillis() + cooldownMs

        session.phase = ScanPhase.RETURNING
        session.phaseTicks = 0
        session.prioritizedEntityId = null
        // Setting isDialogueOpen here makes the FULL-mode RETURNING step wait for onDialogueClosed
        // or the safety timeout.
        session.isDialogueOpen = showDialogue
        broadcastScanSync(player, session)
    }

    /**
     * Called when the player dismisses the dialogue. It clears the open flag, tells nearby players
     * to close the dialogue and, if the return time has already passed, releases the session to
     * IDLE without waiting for the next tick.
     */
    fun onDialogueClosed(player: class_3222) {
        val session = playerSessions[player.method_5667()] ?: return
        if (session.isDialogueOpen) {
            session.isDialogueOpen = false
            sendToNearby(player, SyncRotomDialogueClosePacket(player.method_5667()))
        }
        
        // If the scan was done and we are already in returning complete pose, release to IDLE instantly!
        val returnTicks = CobblemonSmartphone.config.rotom.returnTicks.coerceAtLeast(1)
        // This compares against the configured returnTicks, not the display-mode value tick uses.
        // With returnTicks 28, a close at returning tick 40 releases at once, while a close at
        // tick 10 leaves the release to tick once phaseTicks reaches 28.
        if (session.phase == ScanPhase.RETURNING && session.phaseTicks >= returnTicks) {
            session.phase = ScanPhase.IDLE
            session.targetEntityId = -1
            session.phaseTicks = 0
            session.prioritizedEntityId = null
            broadcastScanSync(player, session)
        }
    }

    /**
     * A session that is only RETURNING with no open dialogue counts as free; a player with no
     * session at all returns false.
     */
    fun isPlayerInDialogueOrScanning(playerUuid: UUID): Boolean {
        val session = playerSessions[playerUuid] ?: return false
        return session.isDialogueOpen || 
               session.phase == ScanPhase.SCANNING || 
               session.phase == ScanPhase.APPROACHING
    }

    /**
     * Builds the shared scan state for clients. SCANNING reports its elapsed ticks, IDLE and
     * APPROACHING report 0, and the total is the scan duration after the same floor of 10 that
     * tick applies.
     */
    private fun broadcastScanSync(player: class_3222, session: PlayerScanSession) {
        // This uses the same floor of 10 as tick, so progressTicks and totalTicks agree.
        // RETURNING reports the full duration, marking the scan as complete.
        val scanDurationTicks = CobblemonSmartphone.config.rotom.scanDurationTicks.coerceAtLeast(10)
        val progressTicks = when (session.phase) {
            ScanPhase.SCANNING -> session.phaseTicks
            ScanPhase.RETURNING -> scanDurationTicks // fully scanned
            else -> 0
        }

        // A priority flag alone is not enough: with prioritizedEntityId 42 and targetEntityId 17,
        // isPrioritized is false.
        val isPriority = (session.prioritizedEntityId != null && session.prioritizedEntityId == session.targetEntityId)

        val packet = SyncRotomScanPacket(
            scannerPlayerUuid = player.method_5667(),
            targetEntityId = session.targetEntityId,
            phase = session.phase.id,
            progressTicks = progressTicks,
            totalTicks = scanDurationTicks,
            isPrioritized = isPriority,
            isAlreadyRegistered = session.isAlreadyRegistered
        )

        // Broadcast to player and all nearby spectators (within 32 blocks)
        sendToNearby(player, packet)
    }

    /**
     * The scanning player always gets the packet directly; other players get it only when they are
     * in the same world and pass the check against 32.0 * 32.0.
     */
    private fun sendToNearby(player: class_3222, packet: com.selvomex.cobblemon_smartphone.network.packet.CobblemonSmartphoneNetworkPacket<*>) {
        // Send to player directly
        packet.sendToPlayer(player)
        
        // Broadcast to all other nearby players
        for (watcher in player.field_13995.method_3760().method_14571()) {
            // The UUID comparison keeps the scanning player from receiving the same packet a
            // second time from the loop.
            if (watcher.method_5667() != player.method_5667() && 
                watcher.method_51469() == player.method_51469() && 
                watcher.method_5858(player) <= 32.0 * 32.0) {
                packet.sendToPlayer(watcher)
            }
        }
    }
}
