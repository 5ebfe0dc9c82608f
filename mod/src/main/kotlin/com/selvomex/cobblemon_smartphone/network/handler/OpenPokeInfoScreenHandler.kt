/*
 * Answers the server's packet by showing a PokeInfoScreen built from the colour and smartphone
 * last stored in SmartphoneHelper; nothing is read from the packet itself.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.gui.PokeInfoScreen
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.OpenPokeInfoScreenPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_310

object OpenPokeInfoScreenHandler : ClientNetworkPacketHandler<OpenPokeInfoScreenPacket> {
    override fun handle(packet: OpenPokeInfoScreenPacket, client: class_310) {
        val color = SmartphoneHelper.contextColor ?: SmartphoneColor.BLACK
        // A null smartphone context is passed to the screen as is.
        class_310.method_1551().method_1507(PokeInfoScreen(color, SmartphoneHelper.contextSmartphone))
    }
}
