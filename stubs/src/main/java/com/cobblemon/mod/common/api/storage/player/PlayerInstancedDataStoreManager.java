// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3222;

/** Per-player data; here, one Pokédex per player, kept in memory and saved with the player's data. */
public class PlayerInstancedDataStoreManager {
    private final Map<UUID, PokedexManager> pokedexes = new ConcurrentHashMap<>();

    public PokedexManager getPokedexData(UUID playerId) {
        return pokedexes.computeIfAbsent(playerId, PokedexManager::new);
    }

    public PokedexManager getPokedexData(class_3222 player) {
        return getPokedexData(player.method_5667());
    }
}
