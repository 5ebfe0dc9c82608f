// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.events.pokemon.interaction;

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

/** Client side: the interaction wheel for a Pokémon is being built; subscribers may add options. */
public class PokemonInteractionGUICreationEvent {
    private final UUID pokemonID;
    private final Map<Orientation, InteractWheelOption> options = new EnumMap<>(Orientation.class);

    public PokemonInteractionGUICreationEvent(UUID pokemonID) { this.pokemonID = pokemonID; }

    /** The Pokémon entity's UUID. */
    public UUID getPokemonID() { return pokemonID; }

    /** Read-only view of the options placed so far. */
    public Map<Orientation, InteractWheelOption> getOptions() { return Collections.unmodifiableMap(options); }

    /** Places the option, replacing any option already there. */
    public void addOption(Orientation orientation, InteractWheelOption option) { options.put(orientation, option); }

    /** Places the option in the first free orientation; dropped when the wheel is full. */
    public void addFillingOption(InteractWheelOption option) {
        for (Orientation orientation : Orientation.values()) {
            if (!options.containsKey(orientation)) {
                options.put(orientation, option);
                return;
            }
        }
    }
}
