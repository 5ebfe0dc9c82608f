// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

/** What a scan would add to a Pokédex: nothing, or the species itself. */
public enum PokedexLearnedInformation { NONE, SPECIES }
