/*
 * Forwards the client's phone state (open, horizontal, selfie, photo mode) to RotomServerManager
 * on the server thread, with no checks in this handler.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SetSmartphoneOpenStatePacket
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SetSmartphoneOpenStateHandler : ServerNetworkPacketHandler<SetSmartphoneOpenStatePacket> {
    override fun handle(packet: SetSmartphoneOpenStatePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            RotomServerManager.onPlayerSetOpen(player, packet.isOpen, packet.isHorizontal, packet.isSelfie, packet.isPhotoMode)
        }
    }
}
