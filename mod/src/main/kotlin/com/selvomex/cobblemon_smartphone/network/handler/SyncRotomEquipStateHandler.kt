/*
 * Records on the client whether a given player has a Rotom equipped, along with that player's
 * phone color, accessory and ribbon color.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomEquipStatePacket
import net.minecraft.class_310

object SyncRotomEquipStateHandler : ClientNetworkPacketHandler<SyncRotomEquipStatePacket> {
    override fun handle(packet: SyncRotomEquipStatePacket, client: class_310) {
        client.execute {
            // Keyed by the packet's player UUID; all five values are passed on as received.
            RotomClientManager.setRemoteRotomEquipState(
                packet.playerUuid,
                packet.hasRotom,
                packet.phoneColor,
                packet.accessory,
                packet.ribbonColor
            )
        }
    }
}
