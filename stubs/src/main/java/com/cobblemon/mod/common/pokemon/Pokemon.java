// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5250;
import net.minecraft.class_5455;

/**
 * One Pokémon: species (and so its types), level, shiny, nature, IVs, EVs, gender, ability, nickname,
 * health, aspects, items and owner. {@link #saveToNBT}/{@link #loadFromNBT} keep all of it but the
 * items and the owner.
 */
public class Pokemon {
    public static final class_2960 DEFAULT_NATURE = class_2960.method_60655("cobblemon", "hardy");

    private UUID uuid = UUID.randomUUID();
    private Species species;
    private int level = 1;
    private boolean shiny;
    private Nature nature = new Nature(DEFAULT_NATURE);
    private IVs ivs = new IVs();
    private final EVs evs = new EVs();
    private Gender gender = Gender.GENDERLESS;
    private Ability ability;
    private class_5250 nickname;
    private int currentHealth = -1;
    private final Set<String> forcedAspects = new LinkedHashSet<>();
    private class_1799 heldItem = class_1799.field_8037;
    private class_1799 cosmeticItem = class_1799.field_8037;
    private UUID ownerUUID;
    private PokemonEntity entity;

    /** A level-1 Pokémon of the first registered species, or of an unregistered "unknown" species when none is. */
    public Pokemon() {
        this.species = PokemonSpecies.getSpecies().stream().findFirst()
                .orElseGet(() -> new Species(class_2960.method_60655("cobblemon", "unknown"), "Unknown", 0, "Normal", Set.of(), false));
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = Math.max(1, Math.min(100, level)); }

    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }

    public Nature getNature() { return nature; }
    public void setNature(Nature nature) { this.nature = nature; }

    public IVs getIvs() { return ivs; }

    public EVs getEvs() { return evs; }

    public Gender getGender() { return gender; }
    public void setGender(Gender gender) { this.gender = gender; }

    /** Null when its species lists no ability. */
    public Ability getAbility() { return ability; }
    public void setAbility(Ability ability) { this.ability = ability; }

    /** Its species' types: the primary, then the secondary if there is one. */
    public List<ElementalType> getTypes() {
        ElementalType secondary = species.getSecondaryType();
        return secondary == null ? List.of(species.getPrimaryType()) : List.of(species.getPrimaryType(), secondary);
    }

    /** Null when the Pokémon has no nickname. */
    public class_5250 getNickname() { return nickname; }
    public void setNickname(class_5250 nickname) { this.nickname = nickname; }

    /** The nickname if there is one, else the species' translated name. */
    public class_5250 getDisplayName() { return nickname != null ? nickname : species.getTranslatedName(); }

    /** The usual formula with a base HP of 50: (2 * 50 + HP IV) * level / 100 + level + 10. */
    public int getMaxHealth() { return (2 * 50 + ivs.getOrDefault(Stats.HP)) * level / 100 + level + 10; }

    public int getCurrentHealth() { return currentHealth < 0 ? getMaxHealth() : Math.min(currentHealth, getMaxHealth()); }
    public void setCurrentHealth(int health) { this.currentHealth = Math.max(0, Math.min(health, getMaxHealth())); }
    public void heal() { this.currentHealth = getMaxHealth(); }
    public boolean isFainted() { return getCurrentHealth() <= 0; }

    /** Forced aspects, plus "shiny" for a shiny Pokémon. */
    public Set<String> getAspects() {
        Set<String> aspects = new LinkedHashSet<>(forcedAspects);
        if (shiny) aspects.add("shiny");
        return Collections.unmodifiableSet(aspects);
    }
    public void setForcedAspects(Set<String> aspects) { forcedAspects.clear(); forcedAspects.addAll(aspects); }

    public boolean isLegendary() { return species.getLabels().contains("legendary"); }

    public class_1799 heldItem() { return heldItem; }
    /** Puts [stack] in the Pokémon's hand and returns what it held. */
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement) { class_1799 old = heldItem; heldItem = stack; return old; }
    public class_1799 cosmeticItem() { return cosmeticItem; }
    public class_1799 swapCosmeticItem(class_1799 stack, boolean decrement) { class_1799 old = cosmeticItem; cosmeticItem = stack; return old; }

    /** The owning player's id, or null for a wild Pokémon. Set when a party or PC takes it. */
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public boolean isWild() { return ownerUUID == null; }

    /** Sends this Pokémon out into the world at the position, its owner beside it; one already out stays where it is. */
    public PokemonEntity sendOut(class_3218 world, class_243 position, class_1309 owner) {
        if (entity != null && entity.method_5805()) return entity;
        entity = new PokemonEntity(world, this, owner);
        entity.method_5814(position.field_1352, position.field_1351, position.field_1350);
        world.method_8649(entity);
        return entity;
    }

    public class_2487 saveToNBT(class_5455 registryAccess) {
        class_2487 nbt = new class_2487();
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        nbt.method_10569("Level", level);
        nbt.method_10556("Shiny", shiny);
        nbt.method_10582("Nature", nature.getName().toString());
        nbt.method_10582("Gender", gender.name());
        if (ability != null) nbt.method_10582("Ability", ability.getTemplate().getName());
        if (nickname != null) nbt.method_10582("Nickname", nickname.getString());
        nbt.method_10569("Health", getCurrentHealth());
        class_2487 ivTag = new class_2487();
        for (Stats stat : Stats.PERMANENT) ivTag.method_10569(stat.name(), ivs.getOrDefault(stat));
        nbt.method_10566("IVs", ivTag);
        class_2487 evTag = new class_2487();
        for (Stats stat : Stats.PERMANENT) evTag.method_10569(stat.name(), evs.getOrDefault(stat));
        nbt.method_10566("EVs", evTag);
        nbt.method_10582("Aspects", String.join(",", forcedAspects));
        return nbt;
    }

    /** Reads what {@link #saveToNBT} wrote into this Pokémon and returns it. An unregistered species is kept as a placeholder. */
    public Pokemon loadFromNBT(class_5455 registryAccess, class_2487 nbt) {
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        if (nbt.method_10545("Species")) {
            class_2960 id = class_2960.method_60654(nbt.method_10558("Species"));
            Species registered = PokemonSpecies.getByIdentifier(id);
            species = registered != null ? registered
                    : new Species(id, id.method_12832(), 0, "Normal", Set.of(), false);
        }
        setLevel(nbt.method_10550("Level"));
        shiny = nbt.method_10577("Shiny");
        if (nbt.method_10545("Nature")) nature = new Nature(class_2960.method_60654(nbt.method_10558("Nature")));
        if (nbt.method_10545("Gender")) gender = Gender.valueOf(nbt.method_10558("Gender"));
        ability = nbt.method_10545("Ability") ? new Ability(new AbilityTemplate(nbt.method_10558("Ability"))) : null;
        nickname = nbt.method_10545("Nickname") ? class_2561.method_43470(nbt.method_10558("Nickname")) : null;
        class_2487 ivTag = nbt.method_10562("IVs");
        for (Stats stat : Stats.PERMANENT) ivs.set(stat, ivTag.method_10550(stat.name()));
        class_2487 evTag = nbt.method_10562("EVs");
        for (Stats stat : Stats.PERMANENT) evs.set(stat, evTag.method_10550(stat.name()));
        forcedAspects.clear();
        String aspects = nbt.method_10558("Aspects");
        if (!aspects.isEmpty()) forcedAspects.addAll(Arrays.asList(aspects.split(",")));
        currentHealth = nbt.method_10545("Health") ? Math.min(nbt.method_10550("Health"), getMaxHealth()) : -1;
        return this;
    }

    @Override public String toString() { return species + " lv" + level + (shiny ? " shiny" : "") + " " + uuid; }
}
