// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2499;
import net.minecraft.class_5455;

/** A player's PC: an unbounded list of stored Pokémon, kept in memory per player id and saved with the player's data. */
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

    /** Each stored Pokémon, as {@link Pokemon#saveToNBT} writes it. */
    public synchronized class_2499 saveToNBT(class_5455 registryAccess) {
        class_2499 list = new class_2499();
        for (Pokemon pokemon : stored) list.add(pokemon.saveToNBT(registryAccess));
        return list;
    }

    /** Replaces the stored Pokémon with what {@link #saveToNBT} wrote. */
    public synchronized void loadFromNBT(class_5455 registryAccess, class_2499 list) {
        stored.clear();
        for (int i = 0; i < list.size(); i++) add(new Pokemon().loadFromNBT(registryAccess, list.method_10602(i)));
    }
}
