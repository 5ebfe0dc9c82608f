/*
 * Passes each client drone state update to RotomDroneServerManager.handleClientUpdate on the
 * server thread; this handler does no checks of its own.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.RotomDroneStatePacket
import com.selvomex.cobblemon_smartphone.server.RotomDroneServerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object RotomDroneStateHandler : ServerNetworkPacketHandler<RotomDroneStatePacket> {
    override fun handle(packet: RotomDroneStatePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            RotomDroneServerManager.handleClientUpdate(player, packet)
        }
    }
}
