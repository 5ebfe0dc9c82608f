// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon.evolution;

import java.util.List;

/**
 * An evolution of a species: the species it gives, by name ("Raichu"), and what it takes, each as
 * "kind:value" ("level:16", "item:thunder_stone", "friendship:160", "time:night") or a kind alone ("trade").
 */
public class Evolution {
    private final String result;
    private final List<String> requirements;

    public Evolution(String result, List<String> requirements) {
        this.result = result;
        this.requirements = List.copyOf(requirements);
    }

    public String getResult() { return result; }
    public List<String> getRequirements() { return requirements; }
}
