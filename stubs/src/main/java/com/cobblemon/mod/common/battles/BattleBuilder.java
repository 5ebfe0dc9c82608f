// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_3222;

/** Starts battles. Battles are not simulated in this project, so every start is an error. */
public final class BattleBuilder {
    public static final String UNAVAILABLE_KEY = "cobblemon.battle.error.unavailable";

    private BattleBuilder() {}

    public static BattleStartResult pvp1v1(class_3222 player1, class_3222 player2) {
        return new ErroredBattleStart(UNAVAILABLE_KEY, "Battles are not available.");
    }
}
