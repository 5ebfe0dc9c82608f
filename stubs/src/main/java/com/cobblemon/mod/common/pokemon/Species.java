// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * A species, as registered in {@link com.cobblemon.mod.common.api.pokemon.PokemonSpecies}:
 * name, identifier, national dex number, standard form, types and labels (e.g. "legendary").
 */
public class Species {
    public static final String NAMESPACE = "cobblemon";

    private final class_2960 resourceIdentifier;
    private final String name;
    private final int nationalPokedexNumber;
    private final FormData standardForm;
    private final Set<String> labels;
    private final boolean implemented;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;

    public Species(class_2960 resourceIdentifier, String name, int nationalPokedexNumber,
                   String standardFormName, Set<String> labels, boolean implemented) {
        this(resourceIdentifier, name, nationalPokedexNumber, standardFormName, labels, implemented, new ElementalType("normal"), null);
    }

    /** With its types; {@code secondaryType} may be null. */
    public Species(class_2960 resourceIdentifier, String name, int nationalPokedexNumber, String standardFormName,
                   Set<String> labels, boolean implemented, ElementalType primaryType, ElementalType secondaryType) {
        this.resourceIdentifier = resourceIdentifier;
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.standardForm = new FormData(standardFormName);
        this.labels = Set.copyOf(labels);
        this.implemented = implemented;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
    }

    /** An implemented species in the cobblemon namespace, form "Normal", no labels: {@code new Species("Rotom", 479)}. */
    public Species(String name, int nationalPokedexNumber) {
        this(class_2960.method_60655(NAMESPACE, pathOf(name)), name, nationalPokedexNumber, "Normal", Set.of(), true);
    }

    /** "Mr. Mime" gives "mrmime". */
    public static String pathOf(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_./-]", "");
    }

    public String getName() { return name; }
    public class_2960 getResourceIdentifier() { return resourceIdentifier; }
    public int getNationalPokedexNumber() { return nationalPokedexNumber; }
    public FormData getStandardForm() { return standardForm; }
    public Set<String> getLabels() { return labels; }
    public boolean getImplemented() { return implemented; }
    public ElementalType getPrimaryType() { return primaryType; }
    public ElementalType getSecondaryType() { return secondaryType; }

    /** The name shown to players: the translation key, falling back to {@link #getName()}. */
    public class_5250 getTranslatedName() {
        return class_2561.method_48321(resourceIdentifier.method_12836() + ".species." + resourceIdentifier.method_12832() + ".name", name);
    }

    /** The name in lowercase letters and digits only: "Mr. Mime" gives "mrmime". */
    public String showdownId() {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** A new Pokémon of this species at the given level, with random IVs and full health. */
    public Pokemon create(int level) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(this);
        pokemon.setLevel(level);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (Stats stat : Stats.PERMANENT) pokemon.getIvs().set(stat, random.nextInt(32));
        pokemon.heal();
        return pokemon;
    }

    @Override public String toString() { return resourceIdentifier.toString(); }
}
