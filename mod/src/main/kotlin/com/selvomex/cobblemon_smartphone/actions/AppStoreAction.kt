/*
 * Defines the App Store entry on the smartphone home screen: its id, normal and hover button
 * textures, a config switch, and a click handler that plays a click sound and opens
 * AppStoreScreen. Its badge counts the distinct SD card upgrade types the player carries that the
 * phone in use lacks. The number therefore reflects upgrades that could be installed, not how many
 * cards are held.
 */
package com.selvomex.cobblemon_smartphone.actions

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.api.SmartphoneAction
import com.selvomex.cobblemon_smartphone.client.gui.AppStoreScreen
import com.selvomex.cobblemon_smartphone.item.SdCardItem
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.upgrade.getSdCardUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.hasUpgrade
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Built-in app store launcher action.
 */
object AppStoreAction : SmartphoneAction {
    override val id: String = "cobblemon_smartphone:app_store"
    override val texture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/app_store.png")
    override val hoverTexture = class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/app_store_hover.png")

    // Opens the app store screen from the current smartphone context.
    override fun onClick() {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5f, 1.0f)
        // Unlike the other launchers, a missing context color falls back to RED instead of ending
        // the click, so the store still opens.
        val color = SmartphoneHelper.getContextColor() ?: SmartphoneColor.RED
        client.method_1507(AppStoreScreen(color, SmartphoneHelper.getContextSmartphone()))
    }

    // Lets config hide or disable the App Store entry.
    override val isEnabled: Boolean
        get() = CobblemonSmartphone.config.features.enableAppStore

    // Shows how many SD card upgrades are ready to install.
    override fun badgeCount(): Int {
        val client = class_310.method_1551()
        // With no player, or no smartphone found on the player, the badge is 0.
        val player = client.field_1724 ?: return 0
        val phone = SmartphoneHelper.getSmartphone(player) ?: return 0
        // Count distinct SD card upgrades not yet installed on the phone
        val compatibleCards = mutableSetOf<String>()
        for (stack in player.method_31548().field_7547) {
            if (stack.method_7909() is SdCardItem) {
                val upgradeType = getSdCardUpgrade(stack)
                if (upgradeType != null && !hasUpgrade(phone, upgradeType)) {
                    compatibleCards.add(upgradeType)
                }
            }
        }
        // The offhand stack is checked on its own after the inventory loop. The set keeps a type
        // found in both places from being counted twice.
        val offhand = player.method_6079()
        if (offhand.method_7909() is SdCardItem) {
            val upgradeType = getSdCardUpgrade(offhand)
            if (upgradeType != null && !hasUpgrade(phone, upgradeType)) {
                compatibleCards.add(upgradeType)
            }
        }
        return compatibleCards.size
    }

    override val displayName: class_2561
        get() = super.displayName
}
