// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.class_2960;

/**
 * The species registry. At start it holds the species of the stand-in's own data file,
 * {@code cobblemon/species.json} on the class path: name, national dex number, one or two types,
 * the six base stats (HP, Attack, Defence, Sp. Atk, Sp. Def, Speed), labels, catch rate, height,
 * weight, base experience, growth rate, base friendship, egg groups, EV yield, abilities (one may be
 * hidden), evolutions and the species it evolves from, moves (by level, egg, TM and tutor, from the
 * file's own move table), egg cycles, share of males and where it spawns (biomes, block tags, rarity).
 * Code registers more with {@link #register}.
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
            JsonObject file = JsonParser.parseReader(reader).getAsJsonObject();
            // Each move: type, damage category, power, accuracy.
            Map<String, MoveTemplate> moves = new HashMap<>();
            for (Map.Entry<String, JsonElement> move : file.getAsJsonObject("moves").entrySet()) {
                JsonArray m = move.getValue().getAsJsonArray();
                moves.put(move.getKey(), new MoveTemplate(move.getKey(), new ElementalType(m.get(0).getAsString()), m.get(1).getAsString(), m.get(2).getAsDouble(), m.get(3).getAsDouble()));
            }
            for (JsonElement element : file.getAsJsonArray("species")) {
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
                List<PotentialAbility> abilities = new ArrayList<>();
                for (String ability : strings(json, "abilities")) abilities.add(new PotentialAbility(new AbilityTemplate(ability), false));
                if (json.has("hiddenAbility")) abilities.add(new PotentialAbility(new AbilityTemplate(json.get("hiddenAbility").getAsString()), true));
                s.setAbilities(abilities);
                if (json.has("preEvolution")) {
                    // One not in the file is an unregistered species, as a saved Pokémon of an unknown species is.
                    String pre = json.get("preEvolution").getAsString();
                    Species registered = getByName(pre);
                    s.setPreEvolution(registered != null ? registered
                            : new Species(class_2960.method_60655(Species.NAMESPACE, Species.pathOf(pre)), pre, 0, "Normal", Set.of(), false));
                }
                List<Evolution> evolutions = new ArrayList<>();
                if (json.has("evolutions")) for (JsonElement e : json.getAsJsonArray("evolutions")) {
                    evolutions.add(new Evolution(e.getAsJsonObject().get("result").getAsString(), strings(e.getAsJsonObject(), "requirements")));
                }
                s.setEvolutions(evolutions);
                if (json.has("levelUpMoves")) for (Map.Entry<String, JsonElement> level : json.getAsJsonObject("levelUpMoves").entrySet()) {
                    for (JsonElement move : level.getValue().getAsJsonArray()) {
                        s.getMoves().getLevelUpMoves().computeIfAbsent(Integer.parseInt(level.getKey()), l -> new ArrayList<>()).add(moves.get(move.getAsString()));
                    }
                }
                for (String move : strings(json, "eggMoves")) s.getMoves().getEggMoves().add(moves.get(move));
                for (String move : strings(json, "tmMoves")) s.getMoves().getTmMoves().add(moves.get(move));
                for (String move : strings(json, "tutorMoves")) s.getMoves().getTutorMoves().add(moves.get(move));
                s.setEggCycles(json.get("eggCycles").getAsInt());
                s.setMaleRatio(json.get("maleRatio").getAsFloat());
                s.setSpawnBiomes(strings(json, "spawnBiomes"));
                s.setSpawnBlockTags(strings(json, "spawnBlockTags"));
                if (json.has("spawnRarity")) s.setSpawnRarity(json.get("spawnRarity").getAsString());
                register(s);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The strings of the array under the key; none when the key is absent. */
    private static List<String> strings(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key).asList().stream().map(JsonElement::getAsString).toList() : List.of();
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
