@file:JvmName("SmartphoneThemeHelperKt")

package com.selvomex.cobblemon_smartphone.theme

import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_9279
import net.minecraft.class_9334

/**
 * Get the theme ID from this smartphone ItemStack's custom data.
 * Falls back to the wallpaper tag; returns null if neither tag is set.
 */
fun class_1799.getTheme(): String? {
    // A stack without the custom data component has no theme.
    val customData = this.method_57824(class_9334.field_49628)
        ?: return null
    val nbt = customData.method_57461()

    // The theme tag wins over the wallpaper tag, and a blank value counts as unset.
    nbt.method_10558(SmartphoneThemeHelper.THEME_TAG).takeIf { it.isNotBlank() }?.let {
        return it
    }

    nbt.method_10558(SmartphoneThemeHelper.WALLPAPER_TAG).takeIf { it.isNotBlank() }?.let {
        return it
    }

    return null
}

/**
 * Set the theme ID in this smartphone ItemStack's custom data.
 */
fun class_1799.setTheme(themeId: String) {
    val customData = this.method_57824(class_9334.field_49628)
    val nbt = customData?.method_57461() ?: class_2487()
    nbt.method_10582(SmartphoneThemeHelper.THEME_TAG, themeId)
    // Both tags hold the same id, so readers of either key agree.
    nbt.method_10582(SmartphoneThemeHelper.WALLPAPER_TAG, themeId)
    this.method_57379(
        class_9334.field_49628,
        class_9279.method_57456(nbt)
    )
}
