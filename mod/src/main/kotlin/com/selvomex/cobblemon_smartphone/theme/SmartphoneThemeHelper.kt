package com.selvomex.cobblemon_smartphone.theme

import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1657
import net.minecraft.class_1799

/**
 * Helper for resolving and applying smartphone themes.
 *
 * ## Theme Priority (highest to lowest)
 *
 * 1. The given smartphone item's `CUSTOM_DATA` theme tag
 * 2. The `CUSTOM_DATA` theme tag of the player's smartphone
 * 3. The player's saved preferences (`theme`, then `wallpaper`)
 * 4. [clientPreferredTheme]
 * 5. [SmartphoneTheme.DEFAULT] — the fallback when no theme is set anywhere else.
 *
 * The player is only looked up through [clientPlayerProvider], which is set from
 * client-side code; when it is unset, sources 2 and 3 are skipped.
 */
object SmartphoneThemeHelper {

    /**
     * setTheme writes this tag and WALLPAPER_TAG with the same id. getTheme reads this tag first
     * and uses the wallpaper tag only when this one is blank.
     */
    const val THEME_TAG = "cobblemon_smartphone:theme"
    const val WALLPAPER_TAG = "cobblemon_smartphone:wallpaper"

    /**
     * Client-side preferred theme, used when neither the item nor the player
     * provides one.
     *
     * `@Volatile` because it may be accessed from multiple threads.
     * Default `null` — when set to a non-blank id, slot 4 in the resolution chain above
     * returns the matching theme.
     */
    @Volatile
    var clientPreferredTheme: String? = null

    /**
     * The resolved current theme for a smartphone stack.
     * Reads the theme from item custom data first, then from the player's phone and preferences.
     */
    fun resolveCurrentTheme(smartphoneStack: class_1799?): SmartphoneTheme {
        // First: check the item's custom data tag
        if (smartphoneStack != null && !smartphoneStack.method_7960()) {
            val themeId = smartphoneStack.getTheme()
            if (!themeId.isNullOrBlank()) {
                // Any non-blank id ends the search here, even one the registry doesn't know. What
                // an unknown id maps to is left to SmartphoneThemeRegistry.
                return SmartphoneThemeRegistry.getTheme(themeId)
            }
        }

        // Second: check if we can find the player context (client-side)
        val player = clientPlayerProvider?.invoke()
        // This is null on the server or before client code sets clientPlayerProvider, so sources 2
        // and 3 are skipped.
        if (player != null) {
            // Check the theme of the player's smartphone
            val activePhone = SmartphoneHelper.getSmartphone(player)
            if (activePhone != null && !activePhone.method_7960()) {
                val activeTheme = activePhone.getTheme()
                if (!activeTheme.isNullOrBlank()) {
                    return SmartphoneThemeRegistry.getTheme(activeTheme)
                }
            }

            // Third: check player preferences
            if (player is PreferencesSaver) {
                val prefs = player.`cobblemonsmartphone$getSavedPreferences`()
                if (prefs != null) {
                    // A blank "theme" preference falls through to "wallpaper". If both are blank,
                    // resolution continues to clientPreferredTheme.
                    val theme = prefs.method_10558("theme").takeIf { it.isNotBlank() }
                        ?: prefs.method_10558("wallpaper").takeIf { it.isNotBlank() }
                    if (theme != null) {
                        return SmartphoneThemeRegistry.getTheme(theme)
                    }
                }
            }
        }

        // Fourth: client-preferred theme as a fallback.
        clientPreferredTheme?.takeIf { it.isNotBlank() }?.let {
            // Because let is inline, this return exits resolveCurrentTheme, not just the let
            // block.
            return SmartphoneThemeRegistry.getTheme(it)
        }

        // Fifth: final fallback to the default theme.
        return SmartphoneTheme.DEFAULT
    }

    /**
     * Supplier for the current client player (injected from client-side code).
     * Returns null if called from server-side or if no player is loaded.
     */
    @Volatile
    var clientPlayerProvider: (() -> class_1657?)? = null
}
