/*
 * Gives a structure search result to StructureCompassClientState on the client's main thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import com.selvomex.cobblemon_smartphone.network.packet.StructureSearchResultPacket
import net.minecraft.class_310

object StructureSearchResultHandler : ClientNetworkPacketHandler<StructureSearchResultPacket> {
    override fun handle(packet: StructureSearchResultPacket, client: class_310) {
        // The same state object receives the structure list from SyncStructuresHandler.
        client.execute { StructureCompassClientState.acceptResult(packet) }
    }
}
