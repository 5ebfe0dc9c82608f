// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokedex.scanner;

import com.cobblemon.mod.common.pokemon.Species;

/** What a scan of an entity shows: the species it appears to be, and whether it is shiny. */
public class PokedexEntityData {
    private final Species apparentSpecies;
    private final boolean shiny;

    public PokedexEntityData(Species apparentSpecies, boolean shiny) {
        this.apparentSpecies = apparentSpecies;
        this.shiny = shiny;
    }

    public Species getApparentSpecies() { return apparentSpecies; }
    public boolean getShiny() { return shiny; }
}
