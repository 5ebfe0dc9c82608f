// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokedex.scanner;

/** An entity the Pokédex can scan. */
public interface ScannableEntity {
    /** Null when there is nothing to scan. */
    PokedexEntityData resolvePokemonScan();
}
