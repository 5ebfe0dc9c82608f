/*
 * Receives a SyncSmartphoneSkinsPacket and passes its skin list to
 * SmartphoneSkinRegistry.updateDatapackSkins inside client.execute, not directly in handle.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SyncSmartphoneSkinsPacket
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry

import net.minecraft.class_310

object SyncSmartphoneSkinsHandler : ClientNetworkPacketHandler<SyncSmartphoneSkinsPacket> {
    override fun handle(packet: SyncSmartphoneSkinsPacket, client: class_310) {
        client.execute { SmartphoneSkinRegistry.updateDatapackSkins(packet.skins) }
    }
}
