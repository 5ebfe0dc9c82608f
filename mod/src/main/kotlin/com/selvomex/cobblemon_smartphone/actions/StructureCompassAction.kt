/*
 * Home-screen app for the structure compass. A click plays the Pokédex click sound and opens
 * StructureCompassScreen in the colour of the phone in use. The app is listed only when three
 * things hold: the config enables it, a client player exists, and SmartphoneHelper accepts the
 * "upgrade_structure_compass" requirement for this app id.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2960
import net.minecraft.class_310

/** Built-in structure compass launcher action. */
object StructureCompassAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:structure_compass"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/structure_compass.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/structure_compass_hover.png")

    override fun onClick() {
        val client = class_310.method_1551()
        // With no client player, the click does nothing, not even the sound.
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // The sound has already played, so a missing context colour gives a click with no screen.
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(StructureCompassScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    /** Shown with its upgrade on the phone in use, unless the config ignores that upgrade. */
    override val isEnabled: Boolean
        get() {
            if (!CobblemonSmartphone.config.features.enableStructureCompass) return false
            // With no player, the app is hidden rather than shown.
            val player = class_310.method_1551().field_1724 ?: return false
            // The getter runs on every read, so gaining or losing the upgrade changes the home
            // screen without any reload.
            return SmartphoneHelper.satisfiesUpgradeRequirement(player, "upgrade_structure_compass", id)
        }
}
