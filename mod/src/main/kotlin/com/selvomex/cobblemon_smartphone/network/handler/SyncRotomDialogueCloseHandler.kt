/*
 * Closes the Rotom dialogue for the player named in the packet, on the client thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomDialogueClosePacket
import net.minecraft.class_310

object SyncRotomDialogueCloseHandler : ClientNetworkPacketHandler<SyncRotomDialogueClosePacket> {
    override fun handle(packet: SyncRotomDialogueClosePacket, client: class_310) {
        client.execute {
            // The UUID comes from the packet, not from the local player, so dialogue for any
            // player can be dismissed.
            RotomDialogueClientState.dismissDialogue(packet.playerUuid)
        }
    }
}
