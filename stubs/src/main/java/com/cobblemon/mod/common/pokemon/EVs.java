// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import java.util.HashMap;
import java.util.Map;

/** Effort values: 0..252 per permanent stat, 0 when unset, as for a new Pokémon. */
public class EVs {
    private final Map<Stat, Integer> values = new HashMap<>();

    public int getOrDefault(Stat stat) { return values.getOrDefault(stat, 0); }

    public void set(Stat stat, int value) { values.put(stat, Math.max(0, Math.min(252, value))); }
}
