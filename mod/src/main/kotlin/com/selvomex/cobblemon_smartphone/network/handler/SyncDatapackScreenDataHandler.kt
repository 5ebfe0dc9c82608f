package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenClientState
import net.minecraft.class_310

/** Client side of SyncDatapackScreenDataPacket: the screen's placeholders and lists, as the server evaluated them. */
object SyncDatapackScreenDataHandler : ClientNetworkPacketHandler<SyncDatapackScreenDataPacket> {
    override fun handle(packet: SyncDatapackScreenDataPacket, client: class_310) {
        client.execute { DatapackScreenClientState.setData(packet) }
    }
}
