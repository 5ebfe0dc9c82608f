/*
 * Applies the quick-action bindings sent by the server on the client. It passes the packet's full
 * slot-to-action map straight to QuickActionBindings.setBindings within handle.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.api.QuickActionBindings
import com.selvomex.cobblemon_smartphone.network.packet.SyncQuickActionsPacket

import net.minecraft.class_310

object SyncQuickActionsHandler : ClientNetworkPacketHandler<SyncQuickActionsPacket> {
    override fun handle(packet: SyncQuickActionsPacket, client: class_310) {
        QuickActionBindings.setBindings(packet.bindings)
    }
}
