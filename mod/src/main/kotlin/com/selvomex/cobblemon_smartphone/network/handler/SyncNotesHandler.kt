package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.NotesClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import net.minecraft.class_310

/** Client side of SyncNotesPacket: the player's saved notes replace the client's copy. */
object SyncNotesHandler : ClientNetworkPacketHandler<SyncNotesPacket> {
    override fun handle(packet: SyncNotesPacket, client: class_310) {
        client.execute { NotesClientState.setFromServer(packet.notes) }
    }
}
