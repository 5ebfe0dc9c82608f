// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.storage.player;

import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

/**
 * Per-player data; here, one Pokédex per player, kept in memory and saved with the player's data.
 * A player's Pokédex is read from their saved data when it is first asked for, online or not.
 */
public class PlayerInstancedDataStoreManager {
    private final Map<UUID, PokedexManager> pokedexes = new ConcurrentHashMap<>();

    /** A player's saved data, or null when there is none; the host mod's start sets it once the server has started. */
    public static volatile Function<UUID, class_2487> saved = playerId -> null;

    public PokedexManager getPokedexData(UUID playerId) {
        return pokedexes.computeIfAbsent(playerId, id -> {
            PokedexManager pokedex = new PokedexManager(id);
            class_2487 data = saved.apply(id);
            if (data != null) pokedex.loadFromNBT(data.method_10562("Pokedex"));
            return pokedex;
        });
    }

    public PokedexManager getPokedexData(class_3222 player) {
        return getPokedexData(player.method_5667());
    }
}
