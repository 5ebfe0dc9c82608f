/*
 * Receives a Rotom scan sync packet on the client and passes it whole to
 * RotomScannerClientState.updateScanState, queued through client.execute so the scan state only
 * changes on the client thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomScanPacket

import net.minecraft.class_310

object SyncRotomScanHandler : ClientNetworkPacketHandler<SyncRotomScanPacket> {
    override fun handle(packet: SyncRotomScanPacket, client: class_310) {
        client.execute {
            RotomScannerClientState.updateScanState(packet)
        }
    }
}
