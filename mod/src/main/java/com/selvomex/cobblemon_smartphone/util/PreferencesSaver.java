package com.selvomex.cobblemon_smartphone.util;

import net.minecraft.class_2487;

/**
 * The player's saved smartphone preferences (theme, notes, calendar, radar, UI settings), one
 * compound kept in the player's saved data. The player mixin implements it on every player.
 */
public interface PreferencesSaver {
    class_2487 cobblemonsmartphone$getSavedPreferences();
}
