package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310

/** What the phone's keys do on the client. */
object FabricSmartphoneKeybindHandler {
    /** The open key: the player's phone opens as if used; without one, the player is told so. */
    fun handleKeybind() {
        val player = class_310.method_1551().field_1724 ?: return
        val phone = SmartphoneHelper.getSmartphone(player)
        val item = phone?.method_7909() as? SmartphoneItem
        if (phone == null || item == null) {
            player.method_7353(class_2561.method_43471("message.cobblemon_smartphone.no_smartphone").method_27692(class_124.field_1061), true)
            return
        }
        SmartphoneClientItemHandler.handleUseOnClient(player, item.color, phone)
    }

    fun handleScannerKeybind() = ScannerManager.toggle()

    /** Scanner mode ends when a screen opens or the player no longer has a phone. */
    fun onClientTick(client: class_310) {
        if (!ScannerManager.isInUse()) return
        val player = client.field_1724
        if (player == null || client.field_1755 != null || SmartphoneHelper.getSmartphone(player) == null) {
            ScannerManager.deactivate()
        }
    }
}
