/*
 * Gives the structure list from the server to StructureCompassClientState, on the client's main
 * thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncStructuresPacket
import net.minecraft.class_310

object SyncStructuresHandler : ClientNetworkPacketHandler<SyncStructuresPacket> {
    override fun handle(packet: SyncStructuresPacket, client: class_310) {
        // Search results reach the same state object through StructureSearchResultHandler.
        client.execute { StructureCompassClientState.setStructures(packet.structures) }
    }
}
