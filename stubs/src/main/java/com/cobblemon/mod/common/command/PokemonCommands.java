// Plain stand-in for the Pokémon host mod's /pokegive and /pokespawn commands, written for this project.
package com.cobblemon.mod.common.command;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * {@code /pokegive PROPERTIES} puts a new Pokémon in the player's party (the PC when the party is
 * full) and records it in their Pokédex; {@code /pokespawn PROPERTIES} puts a wild one in the
 * world, 4 blocks in front of the player. PROPERTIES is a species name, then {@code shiny},
 * {@code level=N} (or a bare level) and {@code nature=NAME}, in any order; the level is 10 unless
 * given, the nature random. Both need permission level 2.
 */
public final class PokemonCommands {
    public static final int DEFAULT_LEVEL = 10;

    private PokemonCommands() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        for (String name : new String[]{"pokegive", "pokespawn"}) {
            dispatcher.register(class_2170.method_9247(name).requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("properties", StringArgumentType.greedyString()).executes(context -> {
                        Pokemon pokemon = create(context.getSource(), StringArgumentType.getString(context, "properties"));
                        if (pokemon == null) return 0;
                        return name.equals("pokegive") ? give(context.getSource(), pokemon) : spawn(context.getSource(), pokemon);
                    })));
        }
    }

    private static int give(class_2168 source, Pokemon pokemon) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        if (!PlayerPartyStore.forPlayer(player.method_5667()).add(pokemon)) PCStore.forPlayer(player.method_5667()).add(pokemon);
        Cobblemon.playerDataManager.getPokedexData(player).obtain(pokemon);
        source.method_9226(() -> class_2561.method_43470("Gave " + describe(pokemon) + " to " + player.method_7334().getName()), true);
        return 1;
    }

    private static int spawn(class_2168 source, Pokemon pokemon) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_243 at = inFront(player, 4);
        PokemonEntity entity = new PokemonEntity(player.method_51469(), pokemon);
        entity.method_5814(at.field_1352, at.field_1351, at.field_1350);
        player.method_51469().method_8649(entity);
        source.method_9226(() -> class_2561.method_43470(String.format("Spawned %s at %.1f, %.1f, %.1f", describe(pokemon), at.field_1352, at.field_1351, at.field_1350)), true);
        return 1;
    }

    /** The Pokémon the properties describe, or null after telling the source what is wrong. */
    private static Pokemon create(class_2168 source, String properties) {
        String[] words = properties.trim().split("\\s+");
        Species species = PokemonSpecies.getByName(words[0]);
        if (species == null) {
            source.method_9213(class_2561.method_43470("Unknown species: " + words[0]));
            return null;
        }
        boolean shiny = false;
        int level = DEFAULT_LEVEL;
        String nature = null;
        for (int i = 1; i < words.length; i++) {
            String word = words[i].toLowerCase(java.util.Locale.ROOT);
            String number = word.startsWith("level=") ? word.substring(6) : word.startsWith("lvl=") ? word.substring(4) : word;
            if (word.equals("shiny")) shiny = true;
            else if (number.matches("\\d{1,3}")) level = Integer.parseInt(number);
            else if (word.startsWith("nature=") && Nature.NAMES.contains(word.substring(7))) nature = word.substring(7);
            else {
                source.method_9213(class_2561.method_43470("Unknown property: " + words[i]));
                return null;
            }
        }
        Pokemon pokemon = species.create(level);
        pokemon.setShiny(shiny);
        if (nature != null) pokemon.setNature(new Nature(class_2960.method_60655(Species.NAMESPACE, nature)));
        return pokemon;
    }

    private static String describe(Pokemon pokemon) {
        return (pokemon.getShiny() ? "a shiny " : "") + pokemon.getSpecies().getName() + " (level " + pokemon.getLevel() + ")";
    }

    /** The point the distance ahead of the entity, along the way it faces on the ground. */
    public static class_243 inFront(class_1297 entity, double distance) {
        class_243 look = entity.method_5828(1f);
        double flat = Math.hypot(look.field_1352, look.field_1350);
        if (flat < 1e-6) return entity.method_19538().method_1031(0, 0, distance);
        return entity.method_19538().method_1031(look.field_1352 / flat * distance, 0, look.field_1350 / flat * distance);
    }
}
