// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.class_2960;

/**
 * The species registry. Nothing is registered at start; code registers with {@link #register}.
 * {@link #species} and {@link #implemented} are live read-only views in registration order.
 */
public final class PokemonSpecies {
    /** Replaced whole on each change, so readers on other threads see a consistent map. */
    private static volatile Map<class_2960, Species> byId = new LinkedHashMap<>();

    /** Every registered species. */
    public static final Collection<Species> species = view(s -> true);
    /** The registered species marked implemented. */
    public static final Collection<Species> implemented = view(Species::getImplemented);

    private PokemonSpecies() {}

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
