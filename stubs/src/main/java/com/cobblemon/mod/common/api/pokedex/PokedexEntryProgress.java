// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

/** How much a player knows about a species or form, lowest first. */
public enum PokedexEntryProgress { UNREGISTERED, SEEN, OWNED }
