/*
 * Holds the phone's apps by id, keeping the order in which each id was first registered.
 * getAllActions returns a copy. getEnabledActions checks isEnabled again on every call, so its
 * result follows the current player and config. clearDatapackActions removes only DatapackAction
 * entries, so the built-ins stay across datapack changes.
 */
package com.selvomex.cobblemon_smartphone.api

import com.selvomex.cobblemon_smartphone.actions.AppStoreAction
import com.selvomex.cobblemon_smartphone.actions.CalculatorAction
import com.selvomex.cobblemon_smartphone.actions.CalendarAction
import com.selvomex.cobblemon_smartphone.actions.CraftingAction
import com.selvomex.cobblemon_smartphone.actions.GpsAction
import com.selvomex.cobblemon_smartphone.actions.NotesAction
import com.selvomex.cobblemon_smartphone.actions.PokeInfoAction
import com.selvomex.cobblemon_smartphone.actions.ProfileAction
import com.selvomex.cobblemon_smartphone.actions.RotomAppAction
import com.selvomex.cobblemon_smartphone.actions.SocialAction
import com.selvomex.cobblemon_smartphone.actions.StructureCompassAction

/** The apps of the phone: the built-in ones and those a datapack adds. */
object SmartphoneActionRegistry {
    private val actions = linkedMapOf<String, SmartphoneAction>()

    /** The mod's own apps, in their default home-screen order. */
    fun registerBuiltins() {
        // SmartphoneActionOrder.sort is stable and gives every unranked id the same rank, so this
        // list is the order for apps the player has not placed.
        listOf(
            AppStoreAction, RotomAppAction, SocialAction, NotesAction, CalendarAction, CalculatorAction,
            PokeInfoAction, GpsAction, StructureCompassAction, CraftingAction, ProfileAction
        ).forEach(::register)
    }

    fun register(action: SmartphoneAction) {
        // A duplicate id replaces the earlier app, but the entry keeps the position of the first
        // registration.
        actions[action.id] = action
    }

    fun getActionById(id: String): SmartphoneAction? = actions[id]

    /**
     * A snapshot copy, so later registrations do not change a list already handed out.
     */
    fun getAllActions(): Collection<SmartphoneAction> = actions.values.toList()

    /**
     * A new filtered list on each call, not a live view.
     */
    fun getEnabledActions(): Collection<SmartphoneAction> = actions.values.filter { it.isEnabled }

    fun clearDatapackActions() {
        // Removing through values edits the backing map, so those ids disappear from lookups too.
        actions.values.removeIf { it is DatapackAction }
    }
}
