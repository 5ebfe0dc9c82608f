/*
 * Looks up the app bound to a slot and runs it, but only if it is enabled and the player has a
 * phone. That phone and its colour are set as the context first.
 */
package com.selvomex.cobblemon_smartphone.client.keybind

import com.selvomex.cobblemon_smartphone.api.QuickActionBindings
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import net.minecraft.class_310

/** A quick-action key opens the app bound to its slot, with the player's phone as the context. */
object QuickActionDispatcher {
    fun trigger(slot: Int) {
        val player = class_310.method_1551().field_1724 ?: return
        val action = QuickActionBindings.getActionId(slot)?.let(SmartphoneActionRegistry::getActionById) ?: return
        if (!action.isEnabled) return
        // Each missing piece ends the call silently: no player, no binding, a disabled app or no
        // phone.
        val phone = SmartphoneHelper.getSmartphone(player) ?: return
        SmartphoneHelper.contextSmartphone = phone
        // The colour is null if the item is not a SmartphoneItem.
        SmartphoneHelper.contextColor = (phone.method_7909() as? SmartphoneItem)?.color
        action.onClick()
    }
}
