package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomDroneStatePacket
import net.minecraft.class_310

/** Client side of SyncRotomDroneStatePacket: the server's word on a drone, this player's or another's. */
object SyncRotomDroneStateHandler : ClientNetworkPacketHandler<SyncRotomDroneStatePacket> {
    override fun handle(packet: SyncRotomDroneStatePacket, client: class_310) {
        client.execute { RotomDroneClientManager.handleServerSync(packet) }
    }
}
