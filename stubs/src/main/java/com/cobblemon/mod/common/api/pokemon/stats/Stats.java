// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The six stats every Pokémon has. */
public enum Stats implements Stat {
    HP, ATTACK, DEFENCE, SPECIAL_ATTACK, SPECIAL_DEFENCE, SPEED;

    /** The stats that last outside a battle, each with an IV (0..31). */
    public static final Set<Stats> PERMANENT = Collections.unmodifiableSet(EnumSet.allOf(Stats.class));
}
