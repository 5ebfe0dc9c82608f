// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.class_2960;

/**
 * The species registry. At start it holds the species of the stand-in's own data file,
 * {@code cobblemon/species.json} on the class path: name, national dex number, one or two types,
 * the six base stats (HP, Attack, Defence, Sp. Atk, Sp. Def, Speed), labels, catch rate, height,
 * weight, base experience, growth rate, base friendship, egg groups and EV yield. Code registers more
 * with {@link #register}.
 * {@link #species} and {@link #implemented} are live read-only views in registration order.
 */
public final class PokemonSpecies {
    /** Replaced whole on each change, so readers on other threads see a consistent map. */
    private static volatile Map<class_2960, Species> byId = new LinkedHashMap<>();

    /** Every registered species. */
    public static final Collection<Species> species = view(s -> true);
    /** The registered species marked implemented. */
    public static final Collection<Species> implemented = view(Species::getImplemented);

    static { load("cobblemon/species.json"); }

    private PokemonSpecies() {}

    private static void load(String resource) {
        try (Reader reader = new InputStreamReader(PokemonSpecies.class.getClassLoader().getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("species")) {
                JsonObject json = element.getAsJsonObject();
                String name = json.get("name").getAsString();
                JsonArray types = json.getAsJsonArray("types");
                Set<String> labels = new HashSet<>();
                if (json.has("labels")) json.getAsJsonArray("labels").forEach(label -> labels.add(label.getAsString()));
                Species s = new Species(class_2960.method_60655(Species.NAMESPACE, Species.pathOf(name)), name, json.get("dex").getAsInt(), "Normal", labels, true,
                        new ElementalType(types.get(0).getAsString()), types.size() > 1 ? new ElementalType(types.get(1).getAsString()) : null);
                s.setBaseStats(stats(json.getAsJsonArray("baseStats")));
                s.setEvYield(stats(json.getAsJsonArray("evYield")));
                s.setCatchRate(json.get("catchRate").getAsInt());
                s.setHeight(json.get("height").getAsFloat());
                s.setWeight(json.get("weight").getAsFloat());
                s.setBaseExperienceYield(json.get("baseExperience").getAsInt());
                s.setExperienceGroup(json.get("experienceGroup").getAsString());
                s.setBaseFriendship(json.get("baseFriendship").getAsInt());
                s.setEggGroups(json.getAsJsonArray("eggGroups").asList().stream().map(JsonElement::getAsString).toList());
                register(s);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Six values by stat, in the order of {@link Stats}. */
    private static Map<Stat, Integer> stats(JsonArray values) {
        Map<Stat, Integer> map = new HashMap<>();
        for (Stats stat : Stats.values()) map.put(stat, values.get(stat.ordinal()).getAsInt());
        return map;
    }

    /** Adds a species, or replaces the one with the same identifier. */
    public static synchronized void register(Species s) {
        Map<class_2960, Species> next = new LinkedHashMap<>(byId);
        next.put(s.getResourceIdentifier(), s);
        byId = next;
    }

    public static Collection<Species> getSpecies() { return species; }

    public static Species getByIdentifier(class_2960 id) { return byId.get(id); }

    /** By identifier path in the cobblemon namespace ("rotom"), else by name ignoring case. */
    public static Species getByName(String name) {
        Map<class_2960, Species> map = byId;
        Species s = map.get(class_2960.method_12829("cobblemon:" + name.toLowerCase(Locale.ROOT)));
        if (s != null) return s;
        for (Species candidate : map.values()) if (candidate.getName().equalsIgnoreCase(name)) return candidate;
        return null;
    }

    public static Species getByPokedexNumber(int number) {
        for (Species s : byId.values()) if (s.getNationalPokedexNumber() == number) return s;
        return null;
    }

    private static Collection<Species> view(Predicate<Species> filter) {
        return new AbstractCollection<>() {
            @Override public Iterator<Species> iterator() {
                return byId.values().stream().filter(filter).iterator();
            }
            @Override public int size() {
                return (int) byId.values().stream().filter(filter).count();
            }
        };
    }
}
