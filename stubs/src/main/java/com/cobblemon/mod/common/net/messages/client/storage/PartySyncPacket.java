// Plain stand-in for the Pokémon host mod's party sync, written for this project.
package com.cobblemon.mod.common.net.messages.client.storage;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_9129;

/**
 * Server to client: the player's whole party, slot by slot (null for empty ones), sent at login and
 * whenever the party changes. Each Pokémon carries its id, species, level, shiny, nature, gender,
 * nickname and aspects.
 */
public class PartySyncPacket implements NetworkPacket<PartySyncPacket> {
    public static final class_2960 ID = class_2960.method_60655("cobblemon", "party_sync");

    private final List<Pokemon> slots;

    public PartySyncPacket(List<Pokemon> slots) { this.slots = new ArrayList<>(slots); }

    public List<Pokemon> getSlots() { return slots; }

    @Override public class_2960 getId() { return ID; }

    @Override public void encode(class_9129 buffer) {
        buffer.method_10804(slots.size());
        for (Pokemon pokemon : slots) {
            buffer.method_52964(pokemon != null);
            if (pokemon == null) continue;
            writePokemon(buffer, pokemon);
            buffer.method_52964(pokemon.getShiny());
            buffer.method_10814(pokemon.getNature().getName().toString());
            buffer.method_10814(pokemon.getGender().name());
            buffer.method_10814(pokemon.getNickname() != null ? pokemon.getNickname().getString() : "");
            buffer.method_10814(String.join(",", pokemon.getAspects()));
        }
    }

    /** A Pokémon's id, species and level, as the party and trade packets send them. */
    public static void writePokemon(class_9129 buffer, Pokemon pokemon) {
        buffer.method_10797(pokemon.getUuid());
        buffer.method_10814(pokemon.getSpecies().getResourceIdentifier().toString());
        buffer.method_10804(pokemon.getLevel());
    }

    /** Reads what {@link #writePokemon} wrote; an unregistered species is kept as a placeholder. */
    public static Pokemon readPokemon(class_9129 buffer) {
        Pokemon pokemon = new Pokemon();
        pokemon.setUuid(buffer.method_10790());
        class_2960 id = class_2960.method_60654(buffer.method_19772());
        Species species = PokemonSpecies.getByIdentifier(id);
        pokemon.setSpecies(species != null ? species : new Species(id, id.method_12832(), 0, "Normal", Set.of(), false));
        pokemon.setLevel(buffer.method_10816());
        return pokemon;
    }

    /** Reads what {@link #encode} wrote. */
    public static PartySyncPacket decode(class_9129 buffer) {
        List<Pokemon> slots = new ArrayList<>();
        for (int i = buffer.method_10816(); i > 0; i--) {
            if (!buffer.readBoolean()) { slots.add(null); continue; }
            Pokemon pokemon = readPokemon(buffer);
            pokemon.setShiny(buffer.readBoolean());
            pokemon.setNature(new Nature(class_2960.method_60654(buffer.method_19772())));
            pokemon.setGender(Gender.valueOf(buffer.method_19772()));
            String nickname = buffer.method_19772();
            pokemon.setNickname(nickname.isEmpty() ? null : class_2561.method_43470(nickname));
            String aspects = buffer.method_19772();
            pokemon.setForcedAspects(aspects.isEmpty() ? Set.of() : new LinkedHashSet<>(Arrays.asList(aspects.split(","))));
            slots.add(pokemon);
        }
        return new PartySyncPacket(slots);
    }
}
