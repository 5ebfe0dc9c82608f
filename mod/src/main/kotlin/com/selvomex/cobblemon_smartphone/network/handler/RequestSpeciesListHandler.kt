/*
 * Answers a client's request for the species list on the server thread. Each reply echoes
 * packet.requestId so the client can match it to its request. When the PokeInfo feature is off,
 * nothing is sent back. When the per-player limiter refuses the request, the reply is RATE_LIMITED
 * with an empty list. Otherwise the list comes from PokeInfoDataProvider.all(), and any exception
 * becomes an ERROR reply with an empty list after being logged.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.PokeInfoRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesListPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesListResponsePacket
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestSpeciesListHandler : ServerNetworkPacketHandler<RequestSpeciesListPacket> {
    private val limiter = PokeInfoRequestLimiter(500L)

    override fun handle(packet: RequestSpeciesListPacket, server: MinecraftServer, player: class_3222) {
        // The body is queued with server.execute, so the config read, the limiter and the data
        // provider all run on the server thread rather than the network thread.
        server.execute {
            if (!CobblemonSmartphone.config.features.enablePokeInfo) {
                return@execute
            }

            val uuid = player.method_5667()
            if (!limiter.tryAcquire(uuid)) {
                SpeciesListResponsePacket(
                    packet.requestId,
                    SpeciesListResponsePacket.Status.RATE_LIMITED,
                    emptyList()
                ).sendToPlayer(player)
                return@execute
            }

            // runCatching catches anything thrown while building the list, so a failure still
            // produces a reply instead of leaving the client waiting.
            val runOutcome = runCatching {
                PokeInfoDataProvider.all()
            }

            runOutcome.exceptionOrNull()?.let { throwable ->
                CobblemonSmartphone.LOGGER.error(
                    "[PokeInfo] Failed to build species list for player {}",
                    player.method_5820(),
                    throwable
                )
            }

            val species = runOutcome.getOrDefault(emptyList())
            // The empty-list warning is limited to successful runs, so a failure, which also
            // yields an empty list, is logged only once, as an error.
            if (runOutcome.isSuccess && species.isEmpty()) {
                CobblemonSmartphone.LOGGER.warn(
                    "[PokeInfo] Species list is empty for player {} (requestId={})",
                    player.method_5820(),
                    packet.requestId
                )
            }

            // A successful but empty result is still sent as SUCCESS; only a caught exception
            // turns the status into ERROR.
            SpeciesListResponsePacket(
                packet.requestId,
                if (runOutcome.isSuccess) SpeciesListResponsePacket.Status.SUCCESS else SpeciesListResponsePacket.Status.ERROR,
                species
            ).sendToPlayer(player)
        }
    }
}
