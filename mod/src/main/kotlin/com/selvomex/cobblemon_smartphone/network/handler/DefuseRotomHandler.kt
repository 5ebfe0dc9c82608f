package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.DefuseRotomPacket
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * C→S: the player confirmed "defuse" in the Rotom app. [RotomServerManager.defuseRotom] finds the
 * Rotom phone and returns the Rotom to the party, or to the PC when the party is full.
 */
object DefuseRotomHandler : ServerNetworkPacketHandler<DefuseRotomPacket> {
    override fun handle(packet: DefuseRotomPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            RotomServerManager.defuseRotom(player)
        }
    }
}
