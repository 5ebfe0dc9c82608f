/*
 * Passes a species detail response to PokeInfoClientState.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket
import net.minecraft.class_310

object SpeciesDetailResponseHandler : ClientNetworkPacketHandler<SpeciesDetailResponsePacket> {
    override fun handle(packet: SpeciesDetailResponsePacket, client: class_310) {
        // client.execute runs the update on the client's main thread, so the state is changed
        // there.
        client.execute { PokeInfoClientState.acceptDetailResponse(packet) }
    }
}
