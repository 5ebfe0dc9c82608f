// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

import com.cobblemon.mod.common.pokedex.scanner.PokedexEntityData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

/** A Pokédex: which species (and forms) have been seen or owned. Kept in memory, and saved with the player's data. */
public abstract class AbstractPokedexManager {
    private final Map<class_2960, SpeciesDexRecord> speciesRecords = new ConcurrentHashMap<>();

    /** Read-only view. */
    public Map<class_2960, SpeciesDexRecord> getSpeciesRecords() { return Collections.unmodifiableMap(speciesRecords); }

    public SpeciesDexRecord getOrCreateSpeciesRecord(class_2960 speciesId) {
        return speciesRecords.computeIfAbsent(speciesId, k -> new SpeciesDexRecord());
    }

    public PokedexEntryProgress getHighestKnowledgeForSpecies(class_2960 speciesId) {
        SpeciesDexRecord record = speciesRecords.get(speciesId);
        return record == null ? PokedexEntryProgress.UNREGISTERED : record.getKnowledge();
    }

    /** SPECIES while the scanned species is unregistered here, else NONE. */
    public PokedexLearnedInformation getNewInformation(PokedexEntityData data) {
        return getHighestKnowledgeForSpecies(data.getApparentSpecies().getResourceIdentifier()) == PokedexEntryProgress.UNREGISTERED
                ? PokedexLearnedInformation.SPECIES : PokedexLearnedInformation.NONE;
    }

    /** Marks the Pokémon's species (standard form) OWNED. */
    public void obtain(Pokemon pokemon) {
        record(pokemon.getSpecies(), pokemon.getShiny(), PokedexEntryProgress.OWNED);
    }

    /** Marks the scanned species (standard form) SEEN, unless it is already known better. */
    public void encounter(PokedexEntityData data) {
        record(data.getApparentSpecies(), data.getShiny(), PokedexEntryProgress.SEEN);
    }

    /** Each species' record, under its id. */
    public class_2487 saveToNBT() {
        class_2487 nbt = new class_2487();
        speciesRecords.forEach((id, record) -> nbt.method_10566(id.toString(), record.saveToNBT()));
        return nbt;
    }

    /** Replaces the records with what {@link #saveToNBT} wrote. */
    public void loadFromNBT(class_2487 nbt) {
        speciesRecords.clear();
        for (String id : nbt.method_10541()) getOrCreateSpeciesRecord(class_2960.method_60654(id)).loadFromNBT(nbt.method_10562(id));
    }

    private void record(Species species, boolean shiny, PokedexEntryProgress progress) {
        FormDexRecord form = getOrCreateSpeciesRecord(species.getResourceIdentifier())
                .getOrCreateFormRecord(species.getStandardForm().getName());
        form.getSeenShinyStates().add(shiny ? "shiny" : "normal");
        if (progress.compareTo(form.getKnowledgeProgress()) > 0) form.setKnowledgeProgress(progress);
    }
}
