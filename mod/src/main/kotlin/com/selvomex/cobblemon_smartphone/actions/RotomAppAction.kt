/*
 * Registers the Rotom scanner entry, whose click opens RotomAppScreen with the context color and
 * smartphone. Its visibility rests on two checks rather than a single feature flag. The Rotom
 * switch in RotomScannerClientState's client config comes first, then whether the phone found
 * counts as a Rotom phone per SmartphoneHelper.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.client.gui.RotomAppScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Built-in Rotom scanner launcher action.
 */
object RotomAppAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:rotom"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/rotom.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/rotom_hover.png")

    // Opens the Rotom scanner screen from the active smartphone context.
    override fun onClick() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(RotomAppScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    // Shows only when config allows Rotom and the phone in use is a Rotom phone.
    override val isEnabled: Boolean
        get() {
            if (!RotomScannerClientState.clientConfig.enableRotom) return false
            // Prefers the context smartphone and only looks on the player when there is none. A
            // missing player, or no phone found by either route, hides the entry.
            val smartphone = SmartphoneHelper.getContextSmartphone() ?: run {
                val client = class_310.method_1551()
                val player = client.field_1724 ?: return false
                SmartphoneHelper.getSmartphone(player)
            } ?: return false
            return SmartphoneHelper.isRotomPhone(smartphone)
        }

    /**
     * Keeps the default name from SmartphoneAction.
     */
    override val displayName: class_2561
        get() = super.displayName
}
