package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.gui.DatapackScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_310

object OpenDatapackScreenHandler : ClientNetworkPacketHandler<OpenDatapackScreenPacket> {
    override fun handle(packet: OpenDatapackScreenPacket, client: class_310) {
        // Both context fields are read inside execute, so they reflect their state when the task
        // runs, not when the packet arrived.
        client.execute {
            // Prefer the context stored in SmartphoneHelper. Fall back to the
            // player's smartphone and its colour (or RED) so the screen still
            // opens if context is absent.
            val smartphone = SmartphoneHelper.contextSmartphone
                ?: client.field_1724?.let { SmartphoneHelper.getSmartphone(it) }
            // Colour falls back from stored context, to the phone item's own colour, to RED. The
            // smartphone itself may still be null.
            val color = SmartphoneHelper.contextColor
                ?: (smartphone?.method_7909() as? SmartphoneItem)?.color
                ?: SmartphoneColor.RED
            DatapackScreen.openTargetScreen(color, smartphone, packet.screenId)
        }
    }
}
