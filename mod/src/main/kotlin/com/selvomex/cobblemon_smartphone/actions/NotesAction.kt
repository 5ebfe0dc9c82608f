/*
 * Registers the Notes entry: its id, textures, a config toggle, and a click handler. The handler
 * opens NotesScreen with the context color and the context smartphone, which may be null.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.NotesScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Built-in notes launcher action.
 */
object NotesAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:notes"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/notes.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/notes_hover.png")

    // Opens the notes screen while preserving the current smartphone context.
    override fun onClick() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // A missing context color ends the click after the sound has played, so the player hears
        // it but no screen opens.
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(NotesScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    // Lets config hide or disable the Notes entry.
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableNotes

    /**
     * Keeps the default name from SmartphoneAction.
     */
    override val displayName: class_2561
        get() = super.displayName
}
