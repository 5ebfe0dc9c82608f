// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokedex.scanner.PokedexEntityData;
import com.cobblemon.mod.common.pokedex.scanner.ScannableEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

/**
 * A Pokémon out in the world. The owner (a Tameable's getOwnerUuid/getOwner) is the Pokémon's
 * owner id and, when given, the owner entity. Its saved data holds the Pokémon and its owner id, so
 * a copy read from it (as the client's world makes) is the same Pokémon.
 */
public class PokemonEntity extends class_1309 implements ScannableEntity {
    private final Pokemon pokemon;
    private final class_1309 owner;
    private boolean battling;

    /** A wild Pokémon, or one whose owner entity is not at hand. */
    public PokemonEntity(class_1937 world, Pokemon pokemon) { this(world, pokemon, null); }

    /** An entity whose Pokémon is then read from saved data (see {@link #method_5749}). */
    public PokemonEntity(class_1937 world) { this(world, new Pokemon(), null); }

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

    @Override protected void method_5652(class_2487 nbt) { // writeCustomDataToNbt
        nbt.method_10566("Pokemon", pokemon.saveToNBT(null));
        if (method_6139() != null) nbt.method_25927("Owner", method_6139());
    }

    @Override protected void method_5749(class_2487 nbt) { // readCustomDataFromNbt
        pokemon.loadFromNBT(null, nbt.method_10562("Pokemon"));
        pokemon.setOwnerUUID(nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null);
    }

    /** getOwnerUuid: the Pokémon's owner, or the owner entity's id, or null for a wild one. */
    public UUID method_6139() {
        if (pokemon.getOwnerUUID() != null) return pokemon.getOwnerUUID();
        return owner != null ? owner.method_5667() : null;
    }

    /** getOwner: the owner entity given at construction, or null. */
    public class_1309 method_35057() { return owner; }
}
