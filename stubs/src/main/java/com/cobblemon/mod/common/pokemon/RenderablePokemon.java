// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

/** What a model is drawn from: a species and its aspects (e.g. "shiny"). Nothing is drawn in this project. */
public class RenderablePokemon {
    private final Species species;
    private final Set<String> aspects;

    public RenderablePokemon(Species species, Set<String> aspects) {
        this.species = species;
        this.aspects = Set.copyOf(aspects);
    }

    public Species getSpecies() { return species; }
    public Set<String> getAspects() { return aspects; }
}
