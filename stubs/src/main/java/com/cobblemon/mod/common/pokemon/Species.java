// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

/**
 * A species, as registered in {@link com.cobblemon.mod.common.api.pokemon.PokemonSpecies}:
 * name, identifier, national dex number, standard form, types and labels (e.g. "legendary").
 * The rest (stats, abilities, evolutions, moves, breeding, size, where it spawns) starts at plain
 * defaults and is set with the setters.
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
    private Map<Stat, Integer> baseStats = Map.of();
    private Map<Stat, Integer> evYield = Map.of();
    private List<PotentialAbility> abilities = List.of();
    private Species preEvolution;
    private List<Evolution> evolutions = List.of();
    private final Learnset moves = new Learnset();
    private int catchRate = 45;
    private int baseExperienceYield = 10;
    private String experienceGroup = "medium_fast";
    private int baseFriendship = 50;
    private List<String> eggGroups = List.of();
    private int eggCycles = 20;
    private float maleRatio = 0.5f;
    private float height = 10f;
    private float weight = 100f;
    private List<String> spawnBiomes = List.of();
    private List<String> spawnBlockTags = List.of();
    private String spawnRarity = "";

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

    /** Base stats by stat; a stat not in the map counts 0. */
    public Map<Stat, Integer> getBaseStats() { return baseStats; }
    public void setBaseStats(Map<Stat, Integer> baseStats) { this.baseStats = Map.copyOf(baseStats); }
    /** The effort values a defeated Pokémon of this species gives, by stat. */
    public Map<Stat, Integer> getEvYield() { return evYield; }
    public void setEvYield(Map<Stat, Integer> evYield) { this.evYield = Map.copyOf(evYield); }
    public List<PotentialAbility> getAbilities() { return abilities; }
    public void setAbilities(List<PotentialAbility> abilities) { this.abilities = List.copyOf(abilities); }
    /** The species this one evolves from, or null. */
    public Species getPreEvolution() { return preEvolution; }
    public void setPreEvolution(Species preEvolution) { this.preEvolution = preEvolution; }
    public List<Evolution> getEvolutions() { return evolutions; }
    public void setEvolutions(List<Evolution> evolutions) { this.evolutions = List.copyOf(evolutions); }
    /** The learnset, filled in place. */
    public Learnset getMoves() { return moves; }
    /** 3 (hardest) to 255 (easiest). */
    public int getCatchRate() { return catchRate; }
    public void setCatchRate(int catchRate) { this.catchRate = catchRate; }
    public int getBaseExperienceYield() { return baseExperienceYield; }
    public void setBaseExperienceYield(int baseExperienceYield) { this.baseExperienceYield = baseExperienceYield; }
    /** The levelling curve: "fast", "medium_fast", "medium_slow", "slow", "erratic" or "fluctuating". */
    public String getExperienceGroup() { return experienceGroup; }
    public void setExperienceGroup(String experienceGroup) { this.experienceGroup = experienceGroup; }
    public int getBaseFriendship() { return baseFriendship; }
    public void setBaseFriendship(int baseFriendship) { this.baseFriendship = baseFriendship; }
    /** Lowercase ("field", "fairy"; "undiscovered" for none). */
    public List<String> getEggGroups() { return eggGroups; }
    public void setEggGroups(List<String> eggGroups) { this.eggGroups = List.copyOf(eggGroups); }
    public int getEggCycles() { return eggCycles; }
    public void setEggCycles(int eggCycles) { this.eggCycles = eggCycles; }
    /** The share of males, 0..1; -1 for a genderless species. */
    public float getMaleRatio() { return maleRatio; }
    public void setMaleRatio(float maleRatio) { this.maleRatio = maleRatio; }
    /** In decimetres. */
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    /** In hectograms. */
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }
    /** The biomes it spawns in: identifiers, or biome tags as "#namespace:path". */
    public List<String> getSpawnBiomes() { return spawnBiomes; }
    public void setSpawnBiomes(List<String> spawnBiomes) { this.spawnBiomes = List.copyOf(spawnBiomes); }
    /** The block tags it spawns on. */
    public List<String> getSpawnBlockTags() { return spawnBlockTags; }
    public void setSpawnBlockTags(List<String> spawnBlockTags) { this.spawnBlockTags = List.copyOf(spawnBlockTags); }
    /** How rare its spawns are ("common", "uncommon", "rare", "ultra-rare"); empty when it does not spawn. */
    public String getSpawnRarity() { return spawnRarity; }
    public void setSpawnRarity(String spawnRarity) { this.spawnRarity = spawnRarity; }

    /** The name shown to players: the translation key, falling back to {@link #getName()}. */
    public class_5250 getTranslatedName() {
        return class_2561.method_48321(resourceIdentifier.method_12836() + ".species." + resourceIdentifier.method_12832() + ".name", name);
    }

    /** The name in lowercase letters and digits only: "Mr. Mime" gives "mrmime". */
    public String showdownId() {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * A new Pokémon of this species at the given level, with a random nature, random IVs, a gender by
     * the species' share of males, one of its regular abilities at random, no EVs and full health.
     */
    public Pokemon create(int level) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(this);
        pokemon.setLevel(level);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        pokemon.setNature(new Nature(class_2960.method_60655(NAMESPACE, Nature.NAMES.get(random.nextInt(Nature.NAMES.size())))));
        for (Stats stat : Stats.PERMANENT) pokemon.getIvs().set(stat, random.nextInt(32));
        pokemon.setGender(maleRatio < 0 ? Gender.GENDERLESS : random.nextFloat() < maleRatio ? Gender.MALE : Gender.FEMALE);
        List<PotentialAbility> regular = abilities.stream().filter(a -> !a.getHidden()).toList();
        if (!regular.isEmpty()) pokemon.setAbility(new Ability(regular.get(random.nextInt(regular.size())).getTemplate()));
        pokemon.heal();
        return pokemon;
    }

    @Override public String toString() { return resourceIdentifier.toString(); }
}
