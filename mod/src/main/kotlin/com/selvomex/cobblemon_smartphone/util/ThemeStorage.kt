/*
 * Keeps a player's theme id in the preferences compound from PreferencesSaver. write stores it
 * under both "theme" and "wallpaper". read prefers a non-blank theme, then a non-blank wallpaper,
 * else returns an empty string.
 */
package com.selvomex.cobblemon_smartphone.util

import net.minecraft.class_3222

object ThemeStorage {

    fun read(player: class_3222): String {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`() ?: return ""
        // 8 is the NBT string tag type
        if (prefs.method_10573("theme", 8)) {
            val theme = prefs.method_10558("theme")
            if (theme.isNotBlank()) return theme
        }
        if (prefs.method_10573("wallpaper", 8)) {
            val wallpaper = prefs.method_10558("wallpaper")
            if (wallpaper.isNotBlank()) return wallpaper
        }
        return ""
    }

    fun write(player: class_3222, themeId: String) {
        // With no preferences compound, the write is silently dropped.
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`() ?: return
        prefs.method_10582("theme", themeId)
        prefs.method_10582("wallpaper", themeId)
    }
}
