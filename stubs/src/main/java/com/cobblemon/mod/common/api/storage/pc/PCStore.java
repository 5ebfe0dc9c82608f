// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** A player's PC: an unbounded list of stored Pokémon, kept in memory per player id. */
public class PCStore implements Iterable<Pokemon> {
    private static final Map<UUID, PCStore> PCS = new ConcurrentHashMap<>();

    private final UUID playerId;
    private final List<Pokemon> stored = new ArrayList<>();

    public PCStore(UUID playerId) { this.playerId = playerId; }

    /** The PC of the player with this id, created empty on first use. */
    public static PCStore forPlayer(UUID playerId) {
        return PCS.computeIfAbsent(playerId, PCStore::new);
    }

    /** Stores the Pokémon and makes the player its owner. */
    public synchronized boolean add(Pokemon pokemon) {
        pokemon.setOwnerUUID(playerId);
        return stored.add(pokemon);
    }

    @Override public synchronized Iterator<Pokemon> iterator() { return new ArrayList<>(stored).iterator(); }
}
