/*
 * Tells the client's RotomClientManager how another player's smartphone is shown, running the
 * update on the client thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.network.packet.SyncSmartphoneOpenStatePacket

import net.minecraft.class_310

object SyncSmartphoneOpenStateHandler : ClientNetworkPacketHandler<SyncSmartphoneOpenStatePacket> {
    override fun handle(packet: SyncSmartphoneOpenStatePacket, client: class_310) {
        client.execute {
            // Positional arguments must match setRemotePlayerOpen's order: player id, open,
            // horizontal, selfie, photo mode. Swapping two values of the same type would still
            // compile.
            RotomClientManager.setRemotePlayerOpen(
                packet.playerUuid,
                packet.isOpen,
                packet.isHorizontal,
                packet.isSelfie,
                packet.isPhotoMode
            )
        }
    }
}
