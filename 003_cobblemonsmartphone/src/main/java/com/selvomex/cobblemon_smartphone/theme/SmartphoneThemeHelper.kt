package com.selvomex.cobblemon_smartphone.theme

import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1657
import net.minecraft.class_1799

/**
 * Helper for resolving the active smartphone theme.
 */
object SmartphoneThemeHelper {

    const val THEME_TAG = "cobblemon_smartphone:theme"
    const val WALLPAPER_TAG = "cobblemon_smartphone:wallpaper"

    /**
     * Volatile, so a value written on one thread is seen by later reads on other threads without
     * locking.
     */
    @Volatile
    var clientPreferredTheme: String? = null

    @Volatile
    var clientPlayerProvider: (() -> class_1657?)? = null

    /**
     * Resolves the active theme from item -> player -> client preferences -> default.
     */
    fun resolveCurrentTheme(smartphoneStack: class_1799?): SmartphoneTheme {
        // 1) Physical item always wins when theme is present.
        if (smartphoneStack != null && !smartphoneStack.method_7960()) {
            // A blank tag counts as unset and falls through to the next source.
            getTheme(smartphoneStack)?.takeIf { it.isNotBlank() }?.let {
                return SmartphoneThemeRegistry.getTheme(it)
            }
        }

        // With no provider, or no player returned, steps 2 and 3 are skipped. In step 3, a blank
        // saved theme falls back to the saved wallpaper id.
        val player = clientPlayerProvider?.invoke()
        if (player != null) {
            // 2) Search live inventory smartphone stack for persisted theme.
            val playerPhone = SmartphoneHelper.getSmartphone(player)
            if (playerPhone != null && !playerPhone.method_7960()) {
                getTheme(playerPhone)?.takeIf { it.isNotBlank() }?.let {
                    return SmartphoneThemeRegistry.getTheme(it)
                }
            }

            // 3) Fallback to saved player preferences.
            (player as? PreferencesSaver)
                ?.`cobblemonsmartphone$getSavedPreferences`()
                ?.let { prefs ->
                    prefs.method_10558("theme").takeIf { it.isNotBlank() }
                        ?: prefs.method_10558("wallpaper").takeIf { it.isNotBlank() }
                }
                ?.let { return SmartphoneThemeRegistry.getTheme(it) }
        }

        // 4) Client-side preferred theme.
        clientPreferredTheme?.takeIf { it.isNotBlank() }?.let {
            return SmartphoneThemeRegistry.getTheme(it)
        }

        // This is reached only when every source above is missing or blank.
        return SmartphoneThemeRegistry.getTheme("cobblemon_smartphone:default")
    }
}
