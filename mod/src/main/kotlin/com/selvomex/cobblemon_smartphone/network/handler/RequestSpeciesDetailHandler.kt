/*
 * Answers a client's request for species details on the server thread. When PokeInfo is disabled,
 * no reply is sent. Otherwise every path sends exactly one SpeciesDetailResponsePacket that echoes
 * requestId and speciesId, so the client can match the reply to its request. The status is
 * RATE_LIMITED, NOT_FOUND, SUCCESS or ERROR. One limiter instance is shared by all players and is
 * keyed by player UUID.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.PokeInfoRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesDetailPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RequestSpeciesDetailHandler : ServerNetworkPacketHandler<RequestSpeciesDetailPacket> {
    
    // Per-player rate limiter for species detail requests
    private val limiter = PokeInfoRequestLimiter(150L)
    
    override fun handle(packet: RequestSpeciesDetailPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // Check if PokeInfo feature is enabled
            if (!CobblemonSmartphone.config.features.enablePokeInfo) {
                // In this case the client receives nothing at all for this requestId.
                return@execute // Silently drop packet if feature is disabled
            }
            
            // Rate limiter check
            val uuid = player.method_5667()
            // The limit is checked before any data lookup, so rejected requests never reach
            // PokeInfoDataProvider.
            if (!limiter.tryAcquire(uuid)) {
                // Rate limited - send rate limited response
                SpeciesDetailResponsePacket(
                    requestId = packet.requestId,
                    speciesId = packet.speciesId,
                    status = SpeciesDetailResponsePacket.Status.RATE_LIMITED,
                    detailEntries = emptyList()
                ).sendToPlayer(player)
                return@execute
            }
            
            // An exception thrown inside this block becomes an ERROR reply with an empty entry
            // list, so the client still gets an answer.
            try {
                // Get species details from server
                val detailEntries = PokeInfoDataProvider.getAllDetails(packet.speciesId)
                
                // An empty result counts as an unknown species: NOT_FOUND is sent together with
                // the empty list.
                val status = if (detailEntries.isEmpty()) {
                    SpeciesDetailResponsePacket.Status.NOT_FOUND
                } else {
                    SpeciesDetailResponsePacket.Status.SUCCESS
                }
                
                SpeciesDetailResponsePacket(
                    requestId = packet.requestId,
                    speciesId = packet.speciesId,
                    status = status,
                    detailEntries = detailEntries
                ).sendToPlayer(player)
            } catch (e: Exception) {
                // Send error response
                SpeciesDetailResponsePacket(
                    requestId = packet.requestId,
                    speciesId = packet.speciesId,
                    status = SpeciesDetailResponsePacket.Status.ERROR,
                    detailEntries = emptyList()
                ).sendToPlayer(player)
            }
        }
    }
}
