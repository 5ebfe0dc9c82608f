/*
 * Handles a client's request to locate a structure by id, on the server thread. The checks run in
 * a fixed order, each ending the request: the player.method_14239() state, the structure-compass
 * feature flag, the upgrade on any smartphone, the per-player limiter, a parsable id present in
 * the structure registry, and finally energy. Energy is consumed only once every earlier check has
 * passed. The search itself is a StructureSearchTask whose two callbacks report FOUND with a
 * position or NOT_FOUND. Every reply goes through sendResult and carries the request id and the
 * world's dimension id.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.energy.SmartphoneEnergyHelper
import com.selvomex.cobblemon_smartphone.network.PokeInfoRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.RequestStructureSearchPacket
import com.selvomex.cobblemon_smartphone.network.packet.StructureSearchResultPacket
import com.selvomex.cobblemon_smartphone.structure.StructureSearchTask
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3195
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

object RequestStructureSearchHandler : ServerNetworkPacketHandler<RequestStructureSearchPacket> {
    private val limiter = PokeInfoRequestLimiter(400L)

    override fun handle(packet: RequestStructureSearchPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // No reply at all is sent in these two cases, unlike the later checks, which answer
            // with ERROR or RATE_LIMITED.
            if (player.method_14239()) return@execute
            if (!CobblemonSmartphone.config.features.enableStructureCompass) return@execute

            val world = player.method_51469()
            if (!SmartphoneHelper.hasUpgradeOnAnySmartphone(player, "upgrade_structure_compass", "cobblemon_smartphone:structure_compass")) {
                sendResult(player, packet.requestId, StructureSearchResultPacket.Status.ERROR, world, null)
                return@execute
            }

            val uuid = player.method_5667()
            // The limiter is consulted before the id is validated, so a request with a bad id
            // still uses up the player's allowance.
            if (!limiter.tryAcquire(uuid)) {
                sendResult(player, packet.requestId, StructureSearchResultPacket.Status.RATE_LIMITED, world, null)
                return@execute
            }

            // runCatching turns an exception from parsing packet.structureId into a null id, and a
            // null id gives a null key, which the check below answers with ERROR.
            val id = runCatching { class_2960.method_60654(packet.structureId) }.getOrNull()
            val key = id?.let { class_5321.method_29179(class_7924.field_41246, it) }
            val structureRegistry = server.method_30611().method_30530(class_7924.field_41246)

            // Keys missing from the server's structure registry are rejected here, before any
            // energy is taken.
            if (key == null || !structureRegistry.method_35842(key)) {
                sendResult(player, packet.requestId, StructureSearchResultPacket.Status.ERROR, world, null)
                return@execute
            }

            // Energy is taken only for a valid id; without enough energy the reply is ERROR.
            if (!SmartphoneEnergyHelper.checkAndConsumeEnergy(player, "cobblemon_smartphone:structure_compass")) {
                sendResult(player, packet.requestId, StructureSearchResultPacket.Status.ERROR, world, null)
                return@execute
            }

            startSearch(player, world, key, packet.requestId)
        }
    }

    /**
     * The origin is the player's position at the moment the search starts, and the radius and
     * skip-known options are read from config for each search. Both callbacks check
     * player.method_14239() before sending. The completion callback sends NOT_FOUND only when
     * found is false; a completion with found true sends nothing from that callback.
     */
    private fun startSearch(
        player: class_3222,
        world: class_3218,
        key: class_5321<class_3195>,
        requestId: Long
    ) {
        val origin = player.method_24515()

        val task = StructureSearchTask(
            world,
            origin,
            key,
            CobblemonSmartphone.config.structureCompass.searchRadiusChunks,
            CobblemonSmartphone.config.structureCompass.skipKnownStructures,
            { foundPos: class_2338 ->
                if (!player.method_14239()) {
                    sendResult(player, requestId, StructureSearchResultPacket.Status.FOUND, world, foundPos)
                }
            },
            { found: Boolean ->
                if (!found && !player.method_14239()) {
                    sendResult(player, requestId, StructureSearchResultPacket.Status.NOT_FOUND, world, null)
                }
            }
        )

        task.runOnServerThread()
    }

    /**
     * Derives the dimension id string from the given world's registry key each time. pos stays
     * null for every status except FOUND.
     */
    private fun sendResult(
        player: class_3222,
        requestId: Long,
        status: StructureSearchResultPacket.Status,
        world: class_3218,
        pos: class_2338? = null
    ) {
        val dimensionId = world.method_27983().method_29177().toString()
        StructureSearchResultPacket(
            requestId,
            status,
            dimensionId,
            pos
        ).sendToPlayer(player)
    }
}
