/*
 * Registers the Calendar entry: its id, textures, a config toggle, and a click handler that opens
 * CalendarScreen with the context color and smartphone. Unlike the Calculator and Notes entries,
 * it overrides badgeCount and passes through whatever CalendarClientState reports. Its badge
 * therefore changes only as that client state changes.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.client.gui.CalendarScreen
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Built-in calendar launcher action.
 */
object CalendarAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:calendar"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/calendar.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/calendar_hover.png")

    // Opens the calendar screen while keeping the active smartphone context.
    override fun onClick() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5F, 1.0F)
        // Without a context color the handler stops here, after the sound has already played, and
        // no screen opens.
        val color = SmartphoneHelper.getContextColor() ?: return
        client.method_1507(CalendarScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    // Lets config hide or disable the Calendar entry.
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableCalendar

    // Badge count comes from the client-side calendar state.
    override fun badgeCount(): Int = CalendarClientState.badgeCount()

    /**
     * Keeps the default name from SmartphoneAction.
     */
    override val displayName: class_2561
        get() = super.displayName
}
