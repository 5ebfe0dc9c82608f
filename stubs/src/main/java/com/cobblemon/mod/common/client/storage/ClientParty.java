// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The local player's party as the client knows it: six slots, null for empty ones. */
public class ClientParty {
    private final List<Pokemon> slots = Collections.synchronizedList(new ArrayList<>(Collections.nCopies(6, null)));

    /** Fixed size 6; set a slot with {@code getSlots().set(i, pokemon)}. */
    public List<Pokemon> getSlots() { return slots; }
}
