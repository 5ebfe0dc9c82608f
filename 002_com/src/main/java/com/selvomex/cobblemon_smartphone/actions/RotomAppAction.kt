/*
 * Supplies the Rotom app button for the smartphone: a fixed id plus normal and hover textures.
 * Clicking plays a click sound and opens a RotomAppScreen built from the context color and
 * smartphone. isEnabled shows the button only for a Rotom phone. Display name and badge count use
 * the interface defaults.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.RotomAppScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

object RotomAppAction : SmartphoneAction {
    private val id = "cobblemon_smartphone:rotom"
    private val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/rotom.png")
    private val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/rotom_hover.png")

    override fun getId(): String = id

    override fun getTexture(): class_2960 = texture

    override fun getHoverTexture(): class_2960 = hoverTexture

    override fun onClick() {
        // Without a local player the click is ignored entirely, so neither the sound nor the
        // screen appears.
        val player = class_310.method_1551().field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5f, 1.0f)
        
        // If no context color is available the sound has already played, but no screen opens.
        val color = SmartphoneHelper.getContextColor() ?: return
        val smartphone = SmartphoneHelper.getContextSmartphone()
        
        class_310.method_1551().method_1507(RotomAppScreen(color, smartphone))
    }

    override fun isEnabled(): Boolean {
        // The context smartphone wins; otherwise the player's own smartphone is looked up, and if
        // neither exists the button is disabled.
        val smartphone = SmartphoneHelper.getContextSmartphone() 
            ?: class_310.method_1551().field_1724?.let { SmartphoneHelper.getSmartphone(it) }
            ?: return false
        return SmartphoneHelper.isRotomPhone(smartphone)
    }

    override fun getDisplayName(): class_2561 {
        return super.getDisplayName()
    }

    override fun badgeCount(): Int {
        return super.badgeCount()
    }
}
