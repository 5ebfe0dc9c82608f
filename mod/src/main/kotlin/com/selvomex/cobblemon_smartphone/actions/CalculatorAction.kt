/*
 * Registers the Calculator entry for the smartphone: a fixed id, button and hover textures, a
 * config toggle, and a click handler. The handler opens CalculatorScreen with the context color
 * and the context smartphone, which may be null.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.CalculatorScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Built-in calculator launcher action.
 */
object CalculatorAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:calculator"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/calculator.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/calculator_hover.png")

    // Opens the calculator screen while preserving the active smartphone context.
    override fun onClick() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        // The sound plays before the color check. A click with no context color is still heard,
        // but the handler returns at the next line and opens nothing.
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(CalculatorScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    // Lets config hide or disable the Calculator entry.
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableCalculator

    /**
     * Keeps the default name from SmartphoneAction.
     */
    override val displayName: class_2561
        get() = super.displayName
}
