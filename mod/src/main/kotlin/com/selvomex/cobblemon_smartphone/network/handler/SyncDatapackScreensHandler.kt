/*
 * Installs the screen list the server sent into DatapackScreenClientState, on the client's main
 * thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreensPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenClientState
import net.minecraft.class_310

/** Client side of SyncDatapackScreensPacket: the server's screens replace the client's. */
object SyncDatapackScreensHandler : ClientNetworkPacketHandler<SyncDatapackScreensPacket> {
    override fun handle(packet: SyncDatapackScreensPacket, client: class_310) {
        // Only the screens list is passed here, because the screen data arrives in its own packet.
        client.execute { DatapackScreenClientState.setScreens(packet.screens) }
    }
}
