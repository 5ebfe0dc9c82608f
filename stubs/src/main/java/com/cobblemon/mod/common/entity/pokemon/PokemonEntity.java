// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokedex.scanner.PokedexEntityData;
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;
import net.minecraft.class_1309;
import net.minecraft.class_1937;

/**
 * A Pokémon out in the world. The owner (a Tameable's getOwnerUuid/getOwner) is the Pokémon's
 * owner id and, when given, the owner entity.
 */
public class PokemonEntity extends class_1309 implements ScannableEntity {
    private final Pokemon pokemon;
    private final class_1309 owner;
    private boolean battling;

    /** A wild Pokémon, or one whose owner entity is not at hand. */
    public PokemonEntity(class_1937 world, Pokemon pokemon) { this(world, pokemon, null); }

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1309 owner) {
        super(world);
        this.pokemon = pokemon;
        this.owner = owner;
    }

    public Pokemon getPokemon() { return pokemon; }

    public boolean isBattling() { return battling; }
    public void setBattling(boolean battling) { this.battling = battling; }

    /** Plays the species' cry; there are no cry sounds in this project, so nothing happens. */
    public void cry() {}

    /** What a Pokédex scan sees: the species and shininess. */
    @Override public PokedexEntityData resolvePokemonScan() {
        return new PokedexEntityData(pokemon.getSpecies(), pokemon.getShiny());
    }

    /** getOwnerUuid: the Pokémon's owner, or the owner entity's id, or null for a wild one. */
    public UUID method_6139() {
        if (pokemon.getOwnerUUID() != null) return pokemon.getOwnerUUID();
        return owner != null ? owner.method_5667() : null;
    }

    /** getOwner: the owner entity given at construction, or null. */
    public class_1309 method_35057() { return owner; }
}
