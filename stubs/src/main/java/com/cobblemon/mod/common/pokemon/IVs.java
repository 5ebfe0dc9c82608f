// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import java.util.HashMap;
import java.util.Map;

/** Individual values: 0..31 per permanent stat, 0 when unset. */
public class IVs {
    public static final int MAX_VALUE = 31;

    private final Map<Stat, Integer> values = new HashMap<>();

    public int getOrDefault(Stat stat) { return values.getOrDefault(stat, 0); }

    public void set(Stat stat, int value) { values.put(stat, Math.max(0, Math.min(MAX_VALUE, value))); }

    /** The sum over {@link Stats#PERMANENT}, so 0..186. */
    public int getEffectiveBattleTotal() {
        int total = 0;
        for (Stats stat : Stats.PERMANENT) total += getOrDefault(stat);
        return total;
    }
}
