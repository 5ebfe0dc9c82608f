/*
 * Answers the server's packet by showing a StructureCompassScreen with the colour and smartphone
 * held in SmartphoneHelper, in the same way as the GPS and PokeInfo handlers.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.OpenStructureCompassScreenPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_310

object OpenStructureCompassScreenHandler : ClientNetworkPacketHandler<OpenStructureCompassScreenPacket> {
    override fun handle(packet: OpenStructureCompassScreenPacket, client: class_310) {
        // BLACK applies whenever contextColor is null, so the screen still opens with a colour.
        val color = SmartphoneHelper.contextColor ?: SmartphoneColor.BLACK
        class_310.method_1551().method_1507(StructureCompassScreen(color, SmartphoneHelper.contextSmartphone))
    }
}
