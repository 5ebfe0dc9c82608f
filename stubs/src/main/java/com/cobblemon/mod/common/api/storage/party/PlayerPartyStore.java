// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_5455;

/**
 * A player's party: six slots, kept in memory per player id and saved with the player's data
 * ({@link #saveToNBT}). Iterating gives the Pokémon in slot order, skipping empty slots;
 * {@link #get} gives a slot (null when empty).
 */
public class PlayerPartyStore implements Iterable<Pokemon> {
    public static final int SIZE = 6;

    private static final Map<UUID, PlayerPartyStore> PARTIES = new ConcurrentHashMap<>();

    /** Told of each party that changed (a Pokémon added or removed); the host mod's start sends it to the player's client. */
    public static volatile Consumer<PlayerPartyStore> changed = party -> {};

    private final UUID playerId;
    private final Pokemon[] slots = new Pokemon[SIZE];

    public PlayerPartyStore(UUID playerId) { this.playerId = playerId; }

    /** The party of the player with this id, created empty on first use. */
    public static PlayerPartyStore forPlayer(UUID playerId) {
        return PARTIES.computeIfAbsent(playerId, PlayerPartyStore::new);
    }

    public UUID getPlayerId() { return playerId; }

    /** The Pokémon in the slot, or null when the slot is empty or out of range. */
    public synchronized Pokemon get(int slot) { return slot >= 0 && slot < SIZE ? slots[slot] : null; }

    /** Puts the Pokémon in the first empty slot and makes the player its owner; false when the party is full. */
    public synchronized boolean add(Pokemon pokemon) {
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                pokemon.setOwnerUUID(playerId);
                changed.accept(this);
                return true;
            }
        }
        return false;
    }

    /** Empties the slot holding this Pokémon; false when it is not in the party. */
    public synchronized boolean remove(Pokemon pokemon) {
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] == pokemon) {
                slots[i] = null;
                changed.accept(this);
                return true;
            }
        }
        return false;
    }

    @Override public synchronized Iterator<Pokemon> iterator() {
        List<Pokemon> present = new ArrayList<>(SIZE);
        for (Pokemon p : slots) if (p != null) present.add(p);
        return present.iterator();
    }

    /** A copy of the six slots, nulls for empty ones. */
    public synchronized List<Pokemon> getSlots() { return Arrays.asList(slots.clone()); }

    /** Each Pokémon in the party, as {@link Pokemon#saveToNBT} writes it, with its "Slot". */
    public synchronized class_2499 saveToNBT(class_5455 registryAccess) {
        class_2499 list = new class_2499();
        for (int i = 0; i < SIZE; i++) {
            if (slots[i] == null) continue;
            class_2487 nbt = slots[i].saveToNBT(registryAccess);
            nbt.method_10569("Slot", i);
            list.add(nbt);
        }
        return list;
    }

    /** Replaces the slots with what {@link #saveToNBT} wrote, each Pokémon in its slot and owned by the player. */
    public synchronized void loadFromNBT(class_5455 registryAccess, class_2499 list) {
        Arrays.fill(slots, null);
        for (int i = 0; i < list.size(); i++) {
            class_2487 nbt = list.method_10602(i);
            int slot = nbt.method_10550("Slot");
            if (slot < 0 || slot >= SIZE) continue;
            slots[slot] = new Pokemon().loadFromNBT(registryAccess, nbt);
            slots[slot].setOwnerUUID(playerId);
        }
    }

    @Override public String toString() { return "party of " + playerId + ": " + Arrays.toString(slots); }
}
