// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

import java.util.UUID;

/** One player's Pokédex. */
public class PokedexManager extends AbstractPokedexManager {
    private final UUID uuid;

    public PokedexManager(UUID uuid) { this.uuid = uuid; }

    public UUID getUuid() { return uuid; }
}
