package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.FuseRotomPacket
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * C→S: the player chose "fuse" on their Rotom's interact wheel. [RotomServerManager.fuseRotom]
 * makes every check (own Rotom, in the party, in reach, an unfused phone at hand).
 */
object FuseRotomHandler : ServerNetworkPacketHandler<FuseRotomPacket> {
    override fun handle(packet: FuseRotomPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            RotomServerManager.fuseRotom(player, packet.entityUuid)
        }
    }
}
