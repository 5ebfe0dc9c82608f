/*
 * Validates a request to make a Pokémon the player's priority scan target, on the server thread.
 * Each check returns silently on failure, in this order: scanner feature flag, manual priority
 * flag, entity lookup and type, then alive and in range. Only a request that passes every check
 * reaches RotomAutoScannerManager.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.SetRotomScanPriorityPacket
import com.selvomex.cobblemon_smartphone.server.RotomAutoScannerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SetRotomScanPriorityHandler : ServerNetworkPacketHandler<SetRotomScanPriorityPacket> {
    override fun handle(packet: SetRotomScanPriorityPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // Feature gate: scanner must be enabled
            if (!CobblemonSmartphone.config.features.enableScanner) return@execute
            // Manual priority scanning can be toggled in shared config.
            if (!CobblemonSmartphone.config.rotom.enableManualScanPriority) return@execute
            // The id is looked up in the player's own world; an id that is missing or not a
            // PokemonEntity ends the request.
            val entity = player.method_51469().method_8469(packet.entityId) as? PokemonEntity ?: return@execute
            // Squared distance is compared with scanRadiusSqr. For example, if scanRadiusSqr is
            // 256, an entity 17 blocks away (17 × 17 = 289) is rejected.
            if (!entity.method_5805() || player.method_5858(entity) > CobblemonSmartphone.config.rotom.scanRadiusSqr) return@execute
            RotomAutoScannerManager.setPlayerPriorityTarget(player, entity)
        }
    }
}
