/*
 * Receives a player's quick-action slot bindings from the client and hands the whole map to
 * QuickActionBindingsStorage for that player.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SaveQuickActionsPacket
import com.selvomex.cobblemon_smartphone.util.QuickActionBindingsStorage

import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SaveQuickActionsHandler : ServerNetworkPacketHandler<SaveQuickActionsPacket> {
    override fun handle(packet: SaveQuickActionsPacket, server: MinecraftServer, player: class_3222) {
        // The write is queued with server.execute so it runs on the server thread, not the network
        // thread.
        server.execute {
            QuickActionBindingsStorage.write(player, packet.bindings)
        }
    }
}
