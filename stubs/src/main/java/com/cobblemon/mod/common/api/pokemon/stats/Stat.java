// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon.stats;

/** A stat a Pokémon has a value for (see {@link Stats}). */
public interface Stat {
}
