/*
 * Reads and writes a player's RotomRadarConfig as the "rotom_radar" entry of the preferences tag
 * exposed through PreferencesSaver.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import net.minecraft.class_3222

object RotomRadarStorage {
    fun read(player: class_3222): RotomRadarConfig {
        // A player that is not a PreferencesSaver, or has no entry, gets a new default config;
        // each read builds a new object, so edits persist only through write.
        val prefs = (player as? PreferencesSaver)?.`cobblemonsmartphone$getSavedPreferences`()
            ?: return RotomRadarConfig()
        return if (prefs.method_10573("rotom_radar", 10)) {
            RotomRadarConfig.fromTag(prefs.method_10562("rotom_radar"))
        } else {
            RotomRadarConfig()
        }
    }

    fun write(player: class_3222, config: RotomRadarConfig) {
        val prefs = (player as? PreferencesSaver)?.`cobblemonsmartphone$getSavedPreferences`() ?: return
        prefs.method_10566("rotom_radar", config.toTag())
    }
}
