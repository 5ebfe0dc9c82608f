/*
 * Answers the server's packet by showing a GpsScreen tinted with the colour and smartphone last
 * stored in SmartphoneHelper; the packet's fields are never read.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.gui.GpsScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.OpenGpsScreenPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_310

object OpenGpsScreenHandler : ClientNetworkPacketHandler<OpenGpsScreenPacket> {
    override fun handle(packet: OpenGpsScreenPacket, client: class_310) {
        // With no stored colour the screen falls back to BLACK.
        val color = SmartphoneHelper.contextColor ?: SmartphoneColor.BLACK
        class_310.method_1551().method_1507(GpsScreen(color, SmartphoneHelper.contextSmartphone))
    }
}
