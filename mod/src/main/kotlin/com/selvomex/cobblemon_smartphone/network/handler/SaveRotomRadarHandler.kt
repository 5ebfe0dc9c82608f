/*
 * Saves a player's radar config on the server thread. It writes to persistent storage first, then
 * to the live state in RotomServerManager, then echoes the same config back to the client as a
 * SyncRotomRadarPacket.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SaveRotomRadarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomRadarPacket
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarStorage
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SaveRotomRadarHandler : ServerNetworkPacketHandler<SaveRotomRadarPacket> {
    override fun handle(packet: SaveRotomRadarPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            RotomRadarStorage.write(player, packet.config)
            RotomServerManager.updatePlayerConfig(player.method_5667(), packet.config)
            // SyncRotomRadarHandler receives this on the client and replaces
            // RotomRadarClientState's config with it.
            SyncRotomRadarPacket(packet.config).sendToPlayer(player)
        }
    }
}
