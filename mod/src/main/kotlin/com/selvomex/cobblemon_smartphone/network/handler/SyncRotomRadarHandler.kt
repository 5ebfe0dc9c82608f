/*
 * Replaces the client's radar config with the one the server sends, including the echo sent by
 * SaveRotomRadarHandler.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomRadarClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomRadarPacket
import net.minecraft.class_310

object SyncRotomRadarHandler : ClientNetworkPacketHandler<SyncRotomRadarPacket> {
    override fun handle(packet: SyncRotomRadarPacket, client: class_310) {
        client.execute {
            // This config holds the isSilentMode flag that RotomScanCompleteHandler reads.
            RotomRadarClientState.updateConfig(packet.config)
        }
    }
}
