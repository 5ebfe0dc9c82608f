/*
 * Serves a client's request for a datapack screen's data by having DatapackScreenExecutor send a
 * snapshot for the given screen id back to the requesting player.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.RequestDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenExecutor
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Client → server, request a data snapshot for a datapack screen.
 */
object RequestDatapackScreenDataHandler :
    ServerNetworkPacketHandler<RequestDatapackScreenDataPacket> {

    override fun handle(
        packet: RequestDatapackScreenDataPacket,
        server: MinecraftServer,
        player: class_3222,
    ) {
        // The snapshot is built on the server thread rather than where the packet was received.
        server.execute {
            DatapackScreenExecutor.sendDataSnapshot(player, packet.screenId)
        }
    }
}
