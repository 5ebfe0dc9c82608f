/*
 * Forwards a client's request to run an action on a datapack-defined screen to
 * DatapackScreenExecutor, passing the packet's fields through unchanged along with the sending
 * player and server.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackScreenActionPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenExecutor
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object ExecuteDatapackScreenActionHandler : ServerNetworkPacketHandler<ExecuteDatapackScreenActionPacket> {
    override fun handle(packet: ExecuteDatapackScreenActionPacket, server: MinecraftServer, player: class_3222) {
        // The work is queued on the server thread, so the executor touches game state there rather
        // than on the thread that delivered the packet.
        server.execute {
            DatapackScreenExecutor.executeAction(
                server = server,
                player = player,
                screenId = packet.screenId,
                actionId = packet.actionId,
                clientInputs = packet.inputs,
                itemContext = packet.itemContext
            )
        }
    }
}
