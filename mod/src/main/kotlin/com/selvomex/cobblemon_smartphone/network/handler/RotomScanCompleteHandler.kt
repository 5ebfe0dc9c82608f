/*
 * Routes a finished Rotom scan to the client state. The scanner state always receives the packet.
 * Whether dialogue is shown depends on who ran the scan: for the local player's own scan, only
 * silent mode decides; for another player's scan, only the packet's showDialogue flag decides.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.client.RotomRadarClientState
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.network.packet.RotomScanCompletePacket
import net.minecraft.class_310

object RotomScanCompleteHandler : ClientNetworkPacketHandler<RotomScanCompletePacket> {
    override fun handle(packet: RotomScanCompletePacket, client: class_310) {
        client.execute {
            RotomScannerClientState.onScanComplete(packet)

            // If there is no local player, the null UUID never equals the scanner's, so the scan
            // is handled as a remote one.
            val isLocal = client.field_1724?.method_5667() == packet.scannerPlayerUuid
            if (isLocal) {
                // Honor silent mode for locally triggered scans.
                if (!RotomRadarClientState.config.isSilentMode) {
                    RotomDialogueClientState.onScanComplete(packet)
                }
            } else if (packet.showDialogue) {
                // Nearby players should still hear/see social Rotom reactions.
                RotomDialogueClientState.onScanComplete(packet)
            }
        }
    }
}
