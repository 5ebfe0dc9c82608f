/*
 * A launcher button for the PokeInfo screen. It plays the POKEDEX_CLICK sound, then opens the
 * screen with the context color and smartphone. It counts as enabled only while the PokeInfo
 * feature flag is on.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.PokeInfoScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2960
import net.minecraft.class_310

/** Built-in PokeInfo launcher action. */
object PokeInfoAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:pokeinfo"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/pokeinfo.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/pokeinfo_hover.png")

    override fun onClick() {
        val client = class_310.method_1551()
        // Without a local player nothing happens, not even the sound.
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // A null context color stops the click after the sound, with no screen opened.
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(PokeInfoScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    /**
     * Evaluated on each read, so a replaced config takes effect at once.
     */
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enablePokeInfo
}
