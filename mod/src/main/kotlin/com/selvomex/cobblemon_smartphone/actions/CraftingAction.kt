/*
 * A launcher button that, when a local player exists, plays the POKEDEX_CLICK sound locally and
 * sends an empty request to the server. It counts as enabled only while the crafting feature flag
 * is on.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.network.packet.OpenCraftingTablePacket
import net.minecraft.class_2960
import net.minecraft.class_310

/** Built-in crafting launcher action: the server opens a crafting grid. */
object CraftingAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:crafting"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/crafting.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/crafting_hover.png")

    override fun onClick() {
        // Without a player, the click does nothing.
        val player = class_310.method_1551().field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // The packet carries no data, so what opens is decided entirely on the server side.
        OpenCraftingTablePacket().sendToServer()
    }

    /**
     * Read on each access from whichever config CobblemonSmartphone holds at that moment.
     */
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableCrafting
}
