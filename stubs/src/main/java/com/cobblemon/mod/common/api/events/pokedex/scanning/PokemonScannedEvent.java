// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.events.pokedex.scanning;

import com.cobblemon.mod.common.pokedex.scanner.PokedexEntityData;
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity;
import net.minecraft.class_3222;

/** A player scanned an entity into the Pokédex. */
public class PokemonScannedEvent {
    private final class_3222 player;
    private final PokedexEntityData scannedPokemonData;
    private final ScannableEntity scannedEntity;

    public PokemonScannedEvent(class_3222 player, PokedexEntityData scannedPokemonData, ScannableEntity scannedEntity) {
        this.player = player;
        this.scannedPokemonData = scannedPokemonData;
        this.scannedEntity = scannedEntity;
    }

    public class_3222 getPlayer() { return player; }
    public PokedexEntityData getScannedPokemonData() { return scannedPokemonData; }
    public ScannableEntity getScannedEntity() { return scannedEntity; }
}
