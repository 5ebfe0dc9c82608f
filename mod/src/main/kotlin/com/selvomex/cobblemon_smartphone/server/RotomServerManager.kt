/*
 * Keeps the server-side state for smartphones carrying a Rotom and turns it into packets for
 * clients. Open-phone flags, cached radar configs, per-player equip snapshots and social sessions
 * live in concurrent maps and sets keyed by player UUID; onPlayerJoin replays them to a newcomer
 * and onPlayerDisconnect removes a leaver and tells the others. tick must be called once per
 * server tick: it forwards every call to RotomAutoScannerManager and on every 20th call rebuilds
 * equip snapshots, runs social sessions and scans for wild Pokémon that fit a player's shiny or
 * target alerts. fuseRotom and defuseRotom move a Rotom between the party and a phone stack.
 */
package com.selvomex.cobblemon_smartphone.server

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress
import com.cobblemon.mod.common.api.pokedex.PokedexLearnedInformation
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.net.messages.client.pokedex.ServerConfirmedRegisterPacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.isInBattle
import com.cobblemon.mod.common.util.party
import com.cobblemon.mod.common.util.pc
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.RotomAlertPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomEquipStatePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomRadarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomSocialSessionPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncSmartphoneOpenStatePacket
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarStorage
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.sqrt
import kotlin.random.Random

import net.minecraft.class_124
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_2398
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * A single shared instance, so all state below is global to the server and entries stay until they
 * are removed explicitly here.
 */
object RotomServerManager {

    /**
     * UUIDs of players whose phone is open; the next three sets only mean something for UUIDs also
     * held here, since onPlayerSetOpen clears all of them on close.
     */
    private val openPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    private val horizontalPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    private val selfiePlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    private val photoPlayers: MutableSet<UUID> = ConcurrentHashMap.newKeySet()
    /**
     * Radar settings per player, filled from RotomRadarStorage on join and by updatePlayerConfig;
     * tick skips alerts for anyone without an entry.
     */
    private val playerConfigs = ConcurrentHashMap<UUID, RotomRadarConfig>()
    /**
     * Expired entries are pruned every 100 ticks, and a leaver's entries are dropped by their UUID
     * prefix.
     */
    private val alertCooldowns = ConcurrentHashMap<String, Long>() // "playerUuid:entityUuid" -> expiry ms
    /**
     * Counts every call to tick; the modulo 20 and modulo 100 checks there gate the periodic work.
     */
    private var tickCounter = 0

    /**
     * Last equip state broadcast per player; a new packet is sent only when a freshly built
     * snapshot differs from this one.
     */
    private val equippedSnapshots = ConcurrentHashMap<UUID, EquippedRotomSnapshot>()
    /**
     * Running social sessions by session id, with playerToSession as the reverse index; a player
     * is in at most one session, and both maps must be updated together.
     */
    private val activeSocialSessions = ConcurrentHashMap<UUID, ServerSocialSession>()
    private val playerToSession = ConcurrentHashMap<UUID, UUID>()
    /**
     * Time in ms before which a player may not join or start a social session; set 16 to 26
     * seconds ahead whenever a player leaves a session or a session ends.
     */
    private val playerCooldowns = ConcurrentHashMap<UUID, Long>()
    /**
     * Keyed by the smallest member UUID of a cluster, this limits how often that group rolls for a
     * new session.
     */
    private val clusterCheckCooldowns = ConcurrentHashMap<UUID, Long>()

    /**
     * Broadcastable summary of a player's phone; a blank phoneColor means no eligible phone, and
     * such snapshots are not replayed to joiners.
     */
    data class EquippedRotomSnapshot(
        val hasRotom: Boolean,
        val phoneColor: String,
        val accessory: String,
        val ribbonColor: String
    )

    /**
     * Server copy of one Rotom social interaction. Anchor and unit direction are fixed at creation
     * while participants may shrink or grow; endTimeMs ends it, and dataShareCheckTimeMs is the
     * halfway point for a single data-share attempt guarded by hasSharedData.
     */
    data class ServerSocialSession(
        val sessionId: UUID,
        val participants: MutableSet<UUID>,
        val anchorX: Double,
        val anchorY: Double,
        val anchorZ: Double,
        val dirX: Double,
        val dirZ: Double,
        val patternSeed: Int,
        val durationTicks: Int,
        val endTimeMs: Long,
        val dataShareCheckTimeMs: Long,
        var hasSharedData: Boolean = false
    )

    fun updatePlayerConfig(playerUuid: UUID, config: RotomRadarConfig) {
        playerConfigs[playerUuid] = config
    }

    fun getPlayerConfig(playerUuid: UUID): RotomRadarConfig? = playerConfigs[playerUuid]

    /**
     * A selfie counts as photo mode even when the photo flag itself is off.
     */
    fun isPlayerInPhotoMode(uuid: UUID): Boolean = photoPlayers.contains(uuid) || selfiePlayers.contains(uuid)

    fun isPlayerSelfie(uuid: UUID): Boolean = selfiePlayers.contains(uuid)

    fun isPlayerOpen(uuid: UUID): Boolean = openPlayers.contains(uuid)

    /**
     * Records the open state and broadcasts it to every other player; the sender is skipped. On
     * close all flags are cleared whatever the arguments, while the packet carries the arguments
     * as passed.
     */
    fun onPlayerSetOpen(player: class_3222, isOpen: Boolean, isHorizontal: Boolean = false, isSelfie: Boolean = false, isPhotoMode: Boolean = false) {
        if (isOpen) {
            openPlayers.add(player.method_5667())
            // Each flag is set or cleared explicitly so a value from an earlier open state cannot
            // survive a mode change.
            if (isHorizontal) horizontalPlayers.add(player.method_5667()) else horizontalPlayers.remove(player.method_5667())
            if (isSelfie) selfiePlayers.add(player.method_5667()) else selfiePlayers.remove(player.method_5667())
            if (isPhotoMode) photoPlayers.add(player.method_5667()) else photoPlayers.remove(player.method_5667())
        } else {
            openPlayers.remove(player.method_5667())
            horizontalPlayers.remove(player.method_5667())
            selfiePlayers.remove(player.method_5667())
            photoPlayers.remove(player.method_5667())
        }

        SyncSmartphoneOpenStatePacket(
            playerUuid = player.method_5667(),
            isOpen = isOpen,
            isHorizontal = isHorizontal,
            isSelfie = isSelfie,
            isPhotoMode = isPhotoMode
        ).let { packet ->
            player.field_13995.method_3760().method_14571().forEach { online ->
                if (online.method_5667() != player.method_5667()) packet.sendToPlayer(online)
            }
        }
    }

    /**
     * Brings a new player up to date in three passes, open phones, equip snapshots and active
     * social sessions, then loads, caches and sends their own radar config.
     */
    fun onPlayerJoin(player: class_3222) {
        for (openUuid in openPlayers) {
            val isHorizontal = horizontalPlayers.contains(openUuid)
            val isSelfie = selfiePlayers.contains(openUuid)
            val isPhoto = photoPlayers.contains(openUuid)
            SyncSmartphoneOpenStatePacket(
                playerUuid = openUuid,
                isOpen = true,
                isHorizontal = isHorizontal,
                isSelfie = isSelfie,
                isPhotoMode = isPhoto
            ).sendToPlayer(player)
        }

        for ((uuid, snap) in equippedSnapshots) {
            // Blank-colour snapshots belong to players without an eligible phone and are skipped,
            // so the joiner only hears about visible phones.
            if (snap.phoneColor.isNotBlank()) {
                SyncRotomEquipStatePacket(uuid, snap.hasRotom, snap.phoneColor, snap.accessory, snap.ribbonColor).sendToPlayer(player)
            }
        }

        val nowMs = System.currentTimeMillis()
        for (session in activeSocialSessions.values) {
            // Remaining time becomes ticks at 50 ms each: 7,000 ms left gives 140 ticks. The floor
            // of 20 keeps a session that is about to end from being sent with zero or negative
            // length; the next periodic pass sends its stop.
            val timeLeftTicks = ((session.endTimeMs - nowMs) / 50L).toInt().coerceAtLeast(20)
            SyncRotomSocialSessionPacket(
                sessionId = session.sessionId,
                participants = session.participants.toList(),
                active = true,
                anchorX = session.anchorX,
                anchorY = session.anchorY,
                anchorZ = session.anchorZ,
                dirX = session.dirX,
                dirZ = session.dirZ,
                patternSeed = session.patternSeed,
                durationTicks = timeLeftTicks
            ).sendToPlayer(player)
        }

        // Reading storage on each join makes the persisted config authoritative; the cached entry
        // is what tick consults.
        val config = RotomRadarStorage.read(player)
        playerConfigs[player.method_5667()] = config
        SyncRotomRadarPacket(config).sendToPlayer(player)
    }

    /**
     * Clears all per-player state of a leaver and, if they were in a social session, either ends
     * it or shrinks it and rebroadcasts.
     */
    fun onPlayerDisconnect(player: class_3222) {
        RotomAutoScannerManager.onPlayerDisconnect(player)
        playerConfigs.remove(player.method_5667())
        equippedSnapshots.remove(player.method_5667())
        // Alert cooldown keys start with the player UUID and a colon, so a prefix match removes
        // all of the leaver's entries at once.
        alertCooldowns.keys.removeIf { it.startsWith("${player.method_5667()}:") }
        playerCooldowns.remove(player.method_5667())

        // Removing the mapping first means the leaver is already gone from playerToSession when
        // the remaining members are handled.
        val sessId = playerToSession.remove(player.method_5667())
        if (sessId != null) {
            val session = activeSocialSessions[sessId]
            if (session != null) {
                session.participants.remove(player.method_5667())
                val nowMs = System.currentTimeMillis()
                // A session needs two members; with one left it ends and the survivor gets a 16 to
                // 26 second cooldown before joining another.
                if (session.participants.size < 2) {
                    activeSocialSessions.remove(sessId)
                    for (u in session.participants) {
                        playerToSession.remove(u)
                        playerCooldowns[u] = nowMs + Random.nextLong(16000L, 26000L)
                    }
                    // The stop packet lists the remaining members with zero duration and goes to
                    // everyone except the leaver.
                    val stopPacket = SyncRotomSocialSessionPacket(
                        sessionId = sessId,
                        participants = session.participants.toList(),
                        active = false,
                        anchorX = session.anchorX,
                        anchorY = session.anchorY,
                        anchorZ = session.anchorZ,
                        dirX = session.dirX,
                        dirZ = session.dirZ,
                        patternSeed = session.patternSeed,
                        durationTicks = 0
                    )
                    player.field_13995.method_3760().method_14571().forEach { online ->
                        if (online.method_5667() != player.method_5667()) stopPacket.sendToPlayer(online)
                    }
                } else {
                    // With three or more members before the leave, the session continues and
                    // clients get the shrunk member list with the time still left.
                    val updatePacket = SyncRotomSocialSessionPacket(
                        sessionId = sessId,
                        participants = session.participants.toList(),
                        active = true,
                        anchorX = session.anchorX,
                        anchorY = session.anchorY,
                        anchorZ = session.anchorZ,
                        dirX = session.dirX,
                        dirZ = session.dirZ,
                        patternSeed = session.patternSeed,
                        durationTicks = ((session.endTimeMs - nowMs) / 50L).toInt().coerceAtLeast(20)
                    )
                    player.field_13995.method_3760().method_14571().forEach { online ->
                        if (online.method_5667() != player.method_5667()) updatePacket.sendToPlayer(online)
                    }
                }
            }
        }

        horizontalPlayers.remove(player.method_5667())
        selfiePlayers.remove(player.method_5667())
        photoPlayers.remove(player.method_5667())

        // The close is broadcast only if the player actually had the phone open.
        if (openPlayers.remove(player.method_5667())) {
            SyncSmartphoneOpenStatePacket(
                playerUuid = player.method_5667(),
                isOpen = false,
                isHorizontal = false,
                isSelfie = false,
                isPhotoMode = false
            ).let { packet ->
                player.field_13995.method_3760().method_14571().forEach { online ->
                    if (online.method_5667() != player.method_5667()) packet.sendToPlayer(online)
                }
            }
        }
    }

    /**
     * Runs every 20 ticks from tick. It first rebuilds each player's equip snapshot and broadcasts
     * changes; then, if social interactions are enabled, it prunes and ends existing sessions,
     * lets idle players join nearby sessions, and finally groups the remaining idle players into
     * clusters that may start a new session.
     */
    private fun updateEquippedRotomsAndSocialSessions(server: MinecraftServer, nowMs: Long) {
        val players = server.method_3760().method_14571()
        val equippedPlayers = mutableListOf<class_3222>()

        for (player in players) {
            // Prefers the equipped Rotom phone and otherwise falls back to getSmartphone; isRotom
            // is then decided by isRotomPhone on whichever stack was found.
            val rotomStack = SmartphoneHelper.getEquippedRotomPhone(player)
            val stack = rotomStack ?: SmartphoneHelper.getSmartphone(player)
            val isRotom = stack != null && SmartphoneHelper.isRotomPhone(stack)

            // Only players for whom method_5805 is true and method_5767 is false get a real
            // snapshot; all others get the blank one, which clients receive as a change when a
            // phone stops counting.
            val snapshot = if (stack != null && player.method_5805() && !player.method_5767()) {
                if (isRotom) {
                    // Only Rotom phones make a player eligible for social sessions; plain phones
                    // still get a snapshot for their colour.
                    equippedPlayers.add(player)
                }
                // Falls back to RED when the item is not a SmartphoneItem or has no colour.
                val phoneColor = (stack.method_7909() as? SmartphoneItem)?.color?.name ?: "RED"
                val acc = if (isRotom) SmartphoneHelper.getRotomAccessory(stack) ?: "" else ""
                // A bow defaults to one dye and any other accessory, including none, to another;
                // the dye is read from the ribbon slot for a bow and from the bowtie slot
                // otherwise.
                val defaultColor = if (acc == "bow") class_1767.field_7954 else class_1767.field_7951
                val accColor = if (acc == "bow") SmartphoneHelper.getRibbonDyeColor(stack) else SmartphoneHelper.getBowtieDyeColor(stack)
                val ribbonColor = accColor ?: defaultColor
                EquippedRotomSnapshot(isRotom, phoneColor, acc, ribbonColor.method_15434())
            } else {
                EquippedRotomSnapshot(false, "", "", "")
            }

            val prev = equippedSnapshots[player.method_5667()]
            // Data-class equality compares all four fields, so only real changes are broadcast;
            // the packet goes to every player including the owner.
            if (prev != snapshot) {
                equippedSnapshots[player.method_5667()] = snapshot
                val pkt = SyncRotomEquipStatePacket(player.method_5667(), snapshot.hasRotom, snapshot.phoneColor, snapshot.accessory, snapshot.ribbonColor)
                players.forEach { pkt.sendToPlayer(it) }
            }
        }

        // Lookup used below to tell whether a session member still has an eligible Rotom phone in
        // this pass.
        val equippedPlayersByUuid = equippedPlayers.associateBy { it.method_5667() }

        // With the feature off, sessions and mappings are dropped and nothing new forms; equip
        // snapshots above are still kept up to date.
        if (!CobblemonSmartphone.config.rotom.enableSocialInteractions) {
            if (activeSocialSessions.isNotEmpty()) {
                activeSocialSessions.clear()
                playerToSession.clear()
            }
            return
        }

        // An explicit iterator allows removing ended sessions while walking the map.
        val iter = activeSocialSessions.iterator()
        while (iter.hasNext()) {
            val entry = iter.next()
            val sessionId = entry.key
            val session = entry.value
            val removedUuids = mutableListOf<UUID>()

            for (pUuid in session.participants) {
                val participant = equippedPlayersByUuid[pUuid]
                // A member is dropped if they no longer have an eligible Rotom phone, have the
                // phone open or are in scanner dialogue, report method_6113, or are past the stay
                // threshold from the point one unit below the anchor.
                val inGUIOrScan = isPlayerOpen(pUuid) || RotomAutoScannerManager.isPlayerInDialogueOrScanning(pUuid)
                val isValid = participant != null &&
                        !inGUIOrScan &&
                        !participant.method_6113() &&
                        participant.method_5649(session.anchorX, session.anchorY - 1.0, session.anchorZ) <= 56.25

                if (!isValid) {
                    removedUuids.add(pUuid)
                }
            }

            // Members are collected first and removed after the loop so the participant set is not
            // changed while it is iterated.
            for (u in removedUuids) {
                session.participants.remove(u)
                playerToSession.remove(u)
                playerCooldowns[u] = nowMs + Random.nextLong(16000L, 26000L)
            }

            // A session ends when its time is up or fewer than two members remain after pruning.
            val isExpired = nowMs >= session.endTimeMs
            val shouldStop = isExpired || session.participants.size < 2

            if (shouldStop) {
                iter.remove()
                // Remaining members of an ending session also get a fresh cooldown, so the same
                // group cannot restart at once.
                for (u in session.participants) {
                    playerToSession.remove(u)
                    playerCooldowns[u] = nowMs + Random.nextLong(16000L, 26000L)
                }
                val stopPacket = SyncRotomSocialSessionPacket(
                    sessionId = sessionId,
                    participants = session.participants.toList(),
                    active = false,
                    anchorX = session.anchorX,
                    anchorY = session.anchorY,
                    anchorZ = session.anchorZ,
                    dirX = session.dirX,
                    dirZ = session.dirZ,
                    patternSeed = session.patternSeed,
                    durationTicks = 0
                )
                players.forEach { stopPacket.sendToPlayer(it) }
            } else {
                // The data-share attempt happens at most once per session, at the halfway time;
                // hasSharedData is set before the call, so a declined chance roll inside is not
                // retried.
                if (!session.hasSharedData && nowMs >= session.dataShareCheckTimeMs) {
                    session.hasSharedData = true
                    trySocialDataShare(server, session)
                }

                // Members who dropped out without ending the session are announced with the
                // updated list.
                if (removedUuids.isNotEmpty()) {
                    val updatePacket = SyncRotomSocialSessionPacket(
                        sessionId = sessionId,
                        participants = session.participants.toList(),
                        active = true,
                        anchorX = session.anchorX,
                        anchorY = session.anchorY,
                        anchorZ = session.anchorZ,
                        dirX = session.dirX,
                        dirZ = session.dirZ,
                        patternSeed = session.patternSeed,
                        durationTicks = ((session.endTimeMs - nowMs) / 50L).toInt().coerceAtLeast(20)
                    )
                    players.forEach { updatePacket.sendToPlayer(it) }
                }
            }
        }

        // Lets idle eligible players join a running session; the checks mirror the idle filter
        // below, with the tighter join threshold of 30.25.
        for (session in activeSocialSessions.values) {
            for (candidate in equippedPlayers) {
                // Skipping anyone already mapped also stops a player joining two sessions in one
                // pass, since the mapping is set as soon as they join.
                if (playerToSession.containsKey(candidate.method_5667())) continue
                val isBusy = isPlayerOpen(candidate.method_5667()) || RotomAutoScannerManager.isPlayerInDialogueOrScanning(candidate.method_5667())
                if (isBusy || candidate.method_6113()) continue
                val cd = playerCooldowns.getOrDefault(candidate.method_5667(), 0L)
                if (nowMs < cd) continue

                val distSqr = candidate.method_5649(session.anchorX, session.anchorY - 1.0, session.anchorZ)
                if (distSqr <= 30.25) {
                    session.participants.add(candidate.method_5667())
                    playerToSession[candidate.method_5667()] = session.sessionId

                    val joinPacket = SyncRotomSocialSessionPacket(
                        sessionId = session.sessionId,
                        participants = session.participants.toList(),
                        active = true,
                        anchorX = session.anchorX,
                        anchorY = session.anchorY,
                        anchorZ = session.anchorZ,
                        dirX = session.dirX,
                        dirZ = session.dirZ,
                        patternSeed = session.patternSeed,
                        durationTicks = ((session.endTimeMs - nowMs) / 50L).toInt().coerceAtLeast(20)
                    )
                    // Each join is broadcast at once with the full member list and remaining time.
                    players.forEach { joinPacket.sendToPlayer(it) }
                }
            }
        }

        // Players who may start a new session: eligible Rotom phone, not in a session, not busy,
        // no method_6113, and past their cooldown; joins above may already have taken some.
        val idleEquippedPlayers = equippedPlayers.filter { p ->
            !playerToSession.containsKey(p.method_5667()) &&
            !isPlayerOpen(p.method_5667()) &&
            !RotomAutoScannerManager.isPlayerInDialogueOrScanning(p.method_5667()) &&
            !p.method_6113() &&
            nowMs >= playerCooldowns.getOrDefault(p.method_5667(), 0L)
        }

        // Groups idle players by breadth-first search: two are linked when method_51469 matches
        // and method_5858 is at most 36, that is 6 blocks by the same measure as the 8-block reach
        // check in fuseRotom. Links chain, so A and C share a cluster through B even when they are
        // 12 blocks apart.
        if (idleEquippedPlayers.size >= 2) {
            val visited = mutableSetOf<UUID>()
            for (p in idleEquippedPlayers) {
                if (visited.contains(p.method_5667())) continue
                val cluster = mutableListOf<class_3222>()
                // Named stack but used as a queue, since removeFirst makes the walk breadth-first;
                // the order does not change which players end up in a cluster.
                val stack = ArrayDeque<class_3222>()
                stack.add(p)
                visited.add(p.method_5667())

                while (stack.isNotEmpty()) {
                    val c = stack.removeFirst()
                    cluster.add(c)
                    for (other in idleEquippedPlayers) {
                        if (!visited.contains(other.method_5667())) {
                            if (c.method_51469() == other.method_51469() && c.method_5858(other) <= 36.0) {
                                visited.add(other.method_5667())
                                stack.add(other)
                            }
                        }
                    }
                }

                if (cluster.size >= 2) {
                    // The smallest UUID keys the cluster stably across passes while that member
                    // stays, so the roll cooldown applies to the group rather than to each pass.
                    val clusterId = cluster.minByOrNull { it.method_5667() }!!.method_5667()
                    val nextCheck = clusterCheckCooldowns.getOrDefault(clusterId, 0L)
                    // Each cluster rolls at most once per 5 to 8 seconds and starts a session with
                    // probability 0.48.
                    if (nowMs >= nextCheck) {
                        clusterCheckCooldowns[clusterId] = nowMs + Random.nextLong(5000L, 8000L)
                        if (Random.nextFloat() < 0.48f) {
                            // The anchor is the mean position of all members, raised 1.35 on Y;
                            // members at x 0 and 4 give an anchor x of 2.
                            val centerX = cluster.sumOf { it.method_23317() } / cluster.size
                            val centerY = cluster.sumOf { it.method_23318() } / cluster.size + 1.35
                            val centerZ = cluster.sumOf { it.method_23321() } / cluster.size

                            // Direction comes only from the first two members in search order,
                            // flattened to XZ and normalised; the 0.01 floor on length avoids
                            // division by zero when they share X and Z, giving a zero vector.
                            val p1 = cluster[0]
                            val p2 = cluster[1]
                            val dx = p2.method_23317() - p1.method_23317()
                            val dz = p2.method_23321() - p1.method_23321()
                            val len = sqrt(dx * dx + dz * dz).coerceAtLeast(0.01)
                            val udx = dx / len
                            val udz = dz / len

                            val sessionId = UUID.randomUUID()
                            // nextInt(4, 6) yields 4 or 5, so sessions last 16 or 20 seconds, 320
                            // or 400 ticks, and the data-share check falls at 8 or 10 seconds.
                            val durationSec = Random.nextInt(4, 6) * 4
                            val durationTicks = durationSec * 20
                            val participants = mutableSetOf<UUID>()
                            cluster.forEach { participants.add(it.method_5667()) }

                            val newSession = ServerSocialSession(
                                sessionId = sessionId,
                                participants = participants,
                                anchorX = centerX,
                                anchorY = centerY,
                                anchorZ = centerZ,
                                dirX = udx,
                                dirZ = udz,
                                patternSeed = Random.nextInt(1, 1000000),
                                durationTicks = durationTicks,
                                endTimeMs = nowMs + durationSec * 1000L,
                                dataShareCheckTimeMs = nowMs + (durationSec / 2) * 1000L,
                                hasSharedData = false
                            )
                            // Every cluster member is mapped to the new session right after,
                            // keeping the reverse index in step.
                            activeSocialSessions[sessionId] = newSession
                            for (c in cluster) {
                                playerToSession[c.method_5667()] = sessionId
                            }

                            val startPacket = SyncRotomSocialSessionPacket(
                                sessionId = sessionId,
                                participants = participants.toList(),
                                active = true,
                                anchorX = centerX,
                                anchorY = centerY,
                                anchorZ = centerZ,
                                dirX = udx,
                                dirZ = udz,
                                patternSeed = newSession.patternSeed,
                                durationTicks = durationTicks
                            )
                            // The start packet carries the full duration, since the session was
                            // created in this same pass.
                            players.forEach { startPacket.sendToPlayer(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called once per server tick. The scanner manager runs on every call; everything else
     * runs on every 20th call, and cooldown pruning on every 100th, which is also a multiple of
     * 20.
     */
    fun tick(server: MinecraftServer) {
        tickCounter++
        RotomAutoScannerManager.tick(server)
        if (tickCounter % 20 != 0) return

        val nowMs = System.currentTimeMillis()

        updateEquippedRotomsAndSocialSessions(server, nowMs)

        // Clean expired cooldowns periodically (every 100 ticks / 5 seconds)
        if (tickCounter % 100 == 0) {
            // Only expired entries go; every lookup already ignores expired values, so pruning
            // only bounds map growth.
            alertCooldowns.entries.removeIf { it.value < nowMs }
            playerCooldowns.entries.removeIf { it.value < nowMs }
            clusterCheckCooldowns.entries.removeIf { it.value < nowMs }
        }

        // Alert scan: a player needs an equipped Rotom phone, a cached config with enabled set,
        // and at least one of shinyAlert or targetAlert.
        for (player in server.method_3760().method_14571()) {
            SmartphoneHelper.getEquippedRotomPhone(player) ?: continue
            val config = playerConfigs[player.method_5667()] ?: continue
            if (!config.enabled) continue
            if (!config.shinyAlert && !config.targetAlert) continue

            val level = player.method_51469()
            val searchRadius = 36.0
            // Entities come from searchBox built with radius 36; no further distance test is made
            // before alerting.
            val searchBox = player.method_5829().method_1014(searchRadius)

            val nearby = level.method_18467(PokemonEntity::class.java, searchBox)
            for (pokemonEntity in nearby) {
                if (!pokemonEntity.method_5805()) continue
                val pokemon = pokemonEntity.pokemon ?: continue
                // Only living, wild, non-fainted Pokémon qualify.
                if (!pokemon.isWild() || pokemon.isFainted()) continue

                // The cooldown is per player and per entity, so a second player near the same
                // Pokémon gets their own alert.
                val alertKey = "${player.method_5667()}:${pokemonEntity.method_5667()}"
                val cooldownExpiry = alertCooldowns[alertKey]
                if (cooldownExpiry != null && cooldownExpiry > nowMs) continue

                val isShiny = pokemon.shiny
                val shinyMatch = config.shinyAlert && isShiny
                val targetMatch = if (config.targetAlert) findMatchingTarget(pokemon, config.targets) else null

                // An alert fires if the Pokémon is shiny with shinyAlert on, or matches an enabled
                // target with targetAlert on; either alone is enough.
                if (!shinyMatch && targetMatch == null) continue

                // Setting the cooldown before sending means each player and entity pair alerts at
                // most once per 60 seconds.
                alertCooldowns[alertKey] = nowMs + 60_000L

                val distance = player.method_5739(pokemonEntity).toInt()
                val ivTotal = pokemon.ivs.getEffectiveBattleTotal()
                // Truncated integer percent of a 186-point total: 150 gives 15000 / 186 = 80.
                val ivPercent = (ivTotal * 100) / 186
                val speciesName = pokemon.species.name
                val natureName = pokemon.nature.name.method_12832()

                // isTargetMatch is false for a shiny-only alert; the marker Y adds half of
                // method_17682 to the entity's Y.
                RotomAlertPacket(
                    speciesName = speciesName,
                    isShiny = isShiny,
                    ivPercent = ivPercent,
                    nature = natureName,
                    distance = distance,
                    isTargetMatch = targetMatch != null,
                    soundAlert = config.soundAlert,
                    targetEntityId = pokemonEntity.method_5628(),
                    targetX = pokemonEntity.method_23317(),
                    targetY = pokemonEntity.method_23318() + pokemonEntity.method_17682() * 0.5,
                    targetZ = pokemonEntity.method_23321(),
                    speciesId = pokemon.species.resourceIdentifier.toString()
                ).sendToPlayer(player)
            }
        }
    }

    /**
     * Returns the first target in list order that is enabled and passes every filter set on it;
     * unset filters, blank or any or zero, are skipped. Species may match the identifier path or
     * the name, case-insensitively, and "*" also counts as any species.
     */
    private fun findMatchingTarget(pokemon: Pokemon, targets: List<RotomTarget>): RotomTarget? {
        if (targets.isEmpty()) return null
        val speciesId = pokemon.species.resourceIdentifier.method_12832().lowercase()
        val speciesName = pokemon.species.name.lowercase()
        val natureId = pokemon.nature.name.method_12832().lowercase()
        val ivTotal = pokemon.ivs.getEffectiveBattleTotal()
        // Same truncated percentage as the alert packet: 93 of 186 gives 50.
        val ivPercent = (ivTotal * 100) / 186

        for (target in targets) {
            if (!target.enabled) continue
            if (target.species.isNotBlank() && target.species != "any" && target.species != "*") {
                val t = target.species.trim().lowercase()
                if (speciesId != t && speciesName != t) continue
            }
            if (target.shinyOnly && !pokemon.shiny) continue
            if (target.minIvPercent > 0 && ivPercent < target.minIvPercent) continue
            // Perfect IVs are counted only when minPerfectIvs is positive, over Stats.PERMANENT,
            // with getOrDefault exactly 31.
            if (target.minPerfectIvs > 0) {
                var perfects = 0
                for (stat in Stats.PERMANENT) {
                    if (pokemon.ivs.getOrDefault(stat) == 31) perfects++
                }
                if (perfects < target.minPerfectIvs) continue
            }
            // Nature is compared with the lowercase identifier path; only blank and "any" act as
            // wildcards here.
            if (target.nature.isNotBlank() && target.nature != "any") {
                if (natureId != target.nature.trim().lowercase()) continue
            }
            return target
        }
        return null
    }

    /**
     * Called once per session at its halfway point. It needs all three config switches and a roll
     * under socialDataShareChance; the pool is live members without an open phone, and at least
     * two are required.
     */
    private fun trySocialDataShare(server: MinecraftServer, session: ServerSocialSession) {
        val config = CobblemonSmartphone.config.rotom
        if (!config.enableSocialInteractions || !config.enableSocialDataShare || !config.registerUnregisteredToDex) return
        if (Random.nextDouble() >= config.socialDataShareChance) return

        // Members are resolved by UUID from the player list, so anyone no longer online drops out
        // via mapNotNull.
        val participants = session.participants.mapNotNull { server.method_3760().method_14602(it) }
            .filter { it.method_5805() && !isPlayerOpen(it.method_5667()) }
        if (participants.size < 2) return

        var dataShared = false

        // Each member in turn is a recipient. Candidates are every donor and species pair where
        // the donor has progress beyond UNREGISTERED, the recipient has none and the species
        // resolves; a species known to two donors appears twice, doubling its weight in the random
        // pick.
        for (recipient in participants) {
            val recipientDataProvider = Cobblemon.playerDataManager.getPokedexData(recipient)
            val potentialDonors = participants.filter { it.method_5667() != recipient.method_5667() }
            val candidates = mutableListOf<Pair<class_3222, class_2960>>()

            for (donor in potentialDonors) {
                val donorDataProvider = Cobblemon.playerDataManager.getPokedexData(donor)
                for (speciesId in donorDataProvider.speciesRecords.keys) {
                    val donorProgress = donorDataProvider.getHighestKnowledgeForSpecies(speciesId)
                    if (donorProgress != PokedexEntryProgress.UNREGISTERED) {
                        val recProgress = recipientDataProvider.getHighestKnowledgeForSpecies(speciesId)
                        if (recProgress == PokedexEntryProgress.UNREGISTERED) {
                            if (PokemonSpecies.getByIdentifier(speciesId) != null) {
                                candidates.add(donor to speciesId)
                            }
                        }
                    }
                }
            }

            // At most one species is granted per recipient per attempt. The standard form's name
            // selects the form record, which is raised to SEEN, with "normal" added to its shiny
            // states when that set is mutable.
            if (candidates.isNotEmpty()) {
                val (chosenDonor, chosenSpeciesId) = candidates.random()
                val species = PokemonSpecies.getByIdentifier(chosenSpeciesId)
                val formName = species?.standardForm?.name ?: ""

                val speciesRecord = recipientDataProvider.getOrCreateSpeciesRecord(chosenSpeciesId)
                val formRecord = speciesRecord.getOrCreateFormRecord(formName)
                @Suppress("UNCHECKED_CAST")
                (formRecord.seenShinyStates as? MutableSet<String>)?.add("normal")
                formRecord.knowledgeProgress = PokedexEntryProgress.SEEN

                // The client is told of the new registration, then both players hear a sound and
                // get chat messages naming the species and the other player.
                ServerConfirmedRegisterPacket(chosenSpeciesId, PokedexLearnedInformation.SPECIES).sendToPlayer(recipient)
                recipient.method_17356(CobblemonSounds.POKEDEX_SCAN_REGISTER_POKEMON, class_3419.field_15248, 1f, 1f)
                chosenDonor.method_17356(CobblemonSounds.POKEDEX_CLICK, class_3419.field_15248, 0.8f, 1.2f)

                // Without a species, the identifier path with its first letter capitalised is
                // shown instead.
                val speciesName = species?.translatedName ?: class_2561.method_43470(chosenSpeciesId.method_12832().replaceFirstChar { it.uppercase() })
                recipient.method_7353(
                    class_2561.method_43469("message.cobblemon_smartphone.rotom_social.data_received", speciesName, chosenDonor.method_5476()).method_27692(class_124.field_1075),
                    false
                )
                chosenDonor.method_7353(
                    class_2561.method_43469("message.cobblemon_smartphone.rotom_social.data_shared", speciesName, recipient.method_5476()).method_27692(class_124.field_1060),
                    false
                )
                dataShared = true
            }
        }

        // Particles appear at the anchor once per attempt, only if some recipient got data, in the
        // level of the first participant.
        if (dataShared) {
            val level = participants.firstOrNull()?.method_51469()
            if (level != null) {
                level.method_14199(class_2398.field_29644, session.anchorX, session.anchorY, session.anchorZ, 18, 0.4, 0.4, 0.4, 0.08)
                level.method_14199(class_2398.field_11215, session.anchorX, session.anchorY, session.anchorZ, 22, 0.5, 0.5, 0.5, 0.12)
                level.method_14199(class_2398.field_11211, session.anchorX, session.anchorY, session.anchorZ, 8, 0.35, 0.35, 0.35, 0.02)
            }
        }
    }

    /**
     * Fuses the player's own Rotom from the party into a smartphone that does not hold a Rotom yet.
     */
    fun fuseRotom(player: class_3222, entityUuid: UUID): Boolean {
        // Returns false without changes on each failed precondition, messaging the player only for
        // the party and phone checks. Order matters: the Rotom is saved into the phone before it
        // leaves the party, and the entity is discarded last.
        val level = player.method_51469()
        // The entity is looked up by UUID in the player's own level; anything that is not a
        // PokemonEntity fails.
        val pokemonEntity = level.method_14190(entityUuid) as? PokemonEntity ?: return false
        if (!pokemonEntity.method_5805() || pokemonEntity.isBattling || player.isInBattle()) return false
        // Reach check: the Rotom must be within 8 blocks.
        if (player.method_5858(pokemonEntity) > 64.0) return false

        val pokemon = pokemonEntity.pokemon
        // Accepts a species whose name or identifier path is rotom; either test alone is enough.
        val isRotom = pokemon.species.name.equals("rotom", ignoreCase = true) ||
            pokemon.species.resourceIdentifier.method_12832() == "rotom"
        if (!isRotom) return false
        // Only the player's own Rotom can be fused.
        if (pokemonEntity.method_6139() != player.method_5667()) return false

        // The Rotom must still be in the player's party.
        val party = player.party()
        val rotomInParty = party.firstOrNull { it.uuid == pokemon.uuid }
        if (rotomInParty == null) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.rotom_not_in_party")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Look for a smartphone without a Rotom: main hand, then off hand, then inventory.
        val mainHand = player.method_6047()
        val phoneStack = when {
            mainHand.method_7909() is SmartphoneItem && !SmartphoneHelper.isRotomPhone(mainHand) -> mainHand
            else -> {
                val offHand = player.method_6079()
                if (offHand.method_7909() is SmartphoneItem && !SmartphoneHelper.isRotomPhone(offHand)) {
                    offHand
                } else {
                    player.method_31548().field_7547.firstOrNull { stack ->
                        stack.method_7909() is SmartphoneItem && !SmartphoneHelper.isRotomPhone(stack)
                    }
                }
            }
        }
        if (phoneStack == null) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.no_smartphone_to_fuse")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Give the Rotom's held and cosmetic items back to the player, dropping them if the inventory is full.
        val heldItem = rotomInParty.heldItem()
        // A copy is offered to the inventory and, if that fails, a copy is dropped; the original
        // is cleared from the Rotom only afterwards, so the item is handed over before it is
        // removed.
        if (!heldItem.method_7960() && !player.method_31548().method_7394(heldItem.method_7972())) {
            player.method_7328(heldItem.method_7972(), false)
        }
        if (!heldItem.method_7960()) rotomInParty.swapHeldItem(class_1799.field_8037, false)

        val cosmeticItem = rotomInParty.cosmeticItem()
        if (!cosmeticItem.method_7960() && !player.method_31548().method_7394(cosmeticItem.method_7972())) {
            player.method_7328(cosmeticItem.method_7972(), false)
        }
        if (!cosmeticItem.method_7960()) rotomInParty.swapCosmeticItem(class_1799.field_8037, false)

        // The party Pokémon is written into the phone before the phone is flagged as a Rotom phone
        // and before it is removed from the party.
        SmartphoneHelper.saveFusedPokemon(phoneStack, rotomInParty, level.method_30349())
        SmartphoneHelper.setRotomPhone(phoneStack, true)

        // Remove the Rotom from the party and the world; the phone now holds it.
        pokemonEntity.cry()
        // Positions are read before the entity is removed, since the sounds and particles below
        // are placed there.
        val eyePos = pokemonEntity.method_33571()
        val blockPos = pokemonEntity.method_24515()
        party.remove(rotomInParty)
        pokemonEntity.method_31472()

        level.method_8396(null, blockPos, class_3417.field_14865, class_3419.field_15248, 0.7f, 1.4f)
        level.method_8396(null, blockPos, class_3417.field_14956, class_3419.field_15248, 0.5f, 1.2f)
        level.method_14199(
            class_2398.field_29644,
            eyePos.field_1352, eyePos.field_1351, eyePos.field_1350,
            35, 0.3, 0.3, 0.3, 0.15
        )
        level.method_14199(
            class_2398.field_17909,
            eyePos.field_1352, eyePos.field_1351, eyePos.field_1350, 1, 0.0, 0.0, 0.0, 0.0
        )

        player.field_7512.method_7623()
        player.field_7498.method_7623()

        player.method_7353(
            class_2561.method_43471("message.cobblemon_smartphone.became_rotom")
                .method_27695(class_124.field_1075, class_124.field_1067),
            true
        )
        return true
    }

    /**
     * Releases the Rotom stored in a phone back into the party, or the PC if the party is full.
     */
    fun defuseRotom(player: class_3222, targetPhoneStack: class_1799? = null): Boolean {
        // During battle the method refuses with a message and changes nothing.
        if (player.isInBattle()) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.cannot_defuse_in_battle")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        // Use the given stack if it holds a Rotom, otherwise search hands, the equipped phone and the inventory.
        val phoneStack = targetPhoneStack?.takeIf { SmartphoneHelper.isRotomPhone(it) }
            ?: player.method_6047().takeIf { SmartphoneHelper.isRotomPhone(it) }
            ?: player.method_6079().takeIf { SmartphoneHelper.isRotomPhone(it) }
            ?: SmartphoneHelper.getSmartphoneImpl?.invoke(player)?.takeIf { SmartphoneHelper.isRotomPhone(it) }
            ?: player.method_31548().field_7547.firstOrNull { SmartphoneHelper.isRotomPhone(it) }

        if (phoneStack == null) {
            player.method_7353(
                class_2561.method_43471("message.cobblemon_smartphone.no_rotom_phone_equipped")
                    .method_27692(class_124.field_1061),
                true
            )
            return false
        }

        val level = player.method_51469()
        // If the stored Pokémon cannot be read, a new level 20 Rotom is created; only if that also
        // fails does the method return false, and nothing has changed at that point.
        val rotomPokemon = SmartphoneHelper.getFusedPokemon(phoneStack, level.method_30349())
            ?: PokemonSpecies.getByName("rotom")?.create(20)
            ?: return false

        // Give back the accessory attached to the phone, dropping it if the inventory is full.
        SmartphoneHelper.createAccessoryStackFromPhone(phoneStack)?.let { returnedStack ->
            if (!player.method_31548().method_7394(returnedStack)) {
                player.method_7328(returnedStack, false)
            }
        }
        // The stored data is cleared only after the Rotom was rebuilt above and the accessory
        // returned.
        SmartphoneHelper.clearFusedPokemon(phoneStack)

        // Party first, PC as overflow.
        val party = player.party()
        // addedToParty decides both the PC fallback and which message key is shown.
        val addedToParty = party.add(rotomPokemon)
        if (!addedToParty) {
            player.pc().add(rotomPokemon)
        }

        val blockPos = player.method_24515()
        level.method_8396(null, blockPos, class_3417.field_19344, class_3419.field_15248, 0.7f, 1.4f)
        level.method_8396(null, blockPos, class_3417.field_14956, class_3419.field_15248, 0.4f, 1.2f)
        level.method_14199(
            class_2398.field_29644, player.method_23317(), player.method_23320(), player.method_23321(), 25, 0.3, 0.3, 0.3, 0.1
        )

        player.field_7512.method_7623()
        player.field_7498.method_7623()

        val msgKey = if (addedToParty) "message.cobblemon_smartphone.rotom_defused_party"
        else "message.cobblemon_smartphone.rotom_defused_pc"
        player.method_7353(
            class_2561.method_43471(msgKey).method_27695(class_124.field_1054, class_124.field_1067),
            true
        )
        return true
    }
}
