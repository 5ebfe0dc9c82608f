package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.api.DatapackAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackActionsPacket
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Client side of SyncDatapackActionsPacket: the server's datapack apps replace the ones registered
 * before. An app whose id a built-in app has, or whose textures are no identifiers, is left out.
 */
object SyncDatapackActionsHandler : ClientNetworkPacketHandler<SyncDatapackActionsPacket> {
    override fun handle(packet: SyncDatapackActionsPacket, client: class_310) {
        client.execute {
            SmartphoneActionRegistry.clearDatapackActions()
            packet.actions
                .filter { SmartphoneActionRegistry.getActionById(it.id) == null }
                .filter { class_2960.method_12829(it.texture) != null && class_2960.method_12829(it.hoverTexture) != null }
                .forEach { SmartphoneActionRegistry.register(DatapackAction(it)) }
        }
    }
}
