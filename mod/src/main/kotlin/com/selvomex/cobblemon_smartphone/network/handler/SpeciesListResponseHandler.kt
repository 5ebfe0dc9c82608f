/*
 * Passes a species list response to PokeInfoClientState, the same state object the detail response
 * updates.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesListResponsePacket
import net.minecraft.class_310

object SpeciesListResponseHandler : ClientNetworkPacketHandler<SpeciesListResponsePacket> {
    override fun handle(packet: SpeciesListResponsePacket, client: class_310) {
        // The whole packet is handed over, on the client's main thread.
        client.execute { PokeInfoClientState.acceptListResponse(packet) }
    }
}
