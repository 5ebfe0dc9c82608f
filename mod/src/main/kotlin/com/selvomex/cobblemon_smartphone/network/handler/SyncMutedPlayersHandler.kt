/*
 * Hands the muted player list from the packet to MutedPlayers, on the client's main thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.social.MutedPlayers
import com.selvomex.cobblemon_smartphone.network.packet.SyncMutedPlayersPacket
import net.minecraft.class_310

/** The players this player muted, sent on join. */
object SyncMutedPlayersHandler : ClientNetworkPacketHandler<SyncMutedPlayersPacket> {
    override fun handle(packet: SyncMutedPlayersPacket, client: class_310) {
        // The packet's muted collection is passed as is.
        client.execute { MutedPlayers.replaceAll(packet.muted) }
    }
}
