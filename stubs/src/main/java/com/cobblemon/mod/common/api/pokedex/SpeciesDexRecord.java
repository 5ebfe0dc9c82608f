// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A player's record of one species: a record per form. */
public class SpeciesDexRecord {
    private final Map<String, FormDexRecord> forms = new ConcurrentHashMap<>();

    public FormDexRecord getOrCreateFormRecord(String formName) {
        return forms.computeIfAbsent(formName, k -> new FormDexRecord());
    }

    /** The highest progress over all forms. */
    public PokedexEntryProgress getKnowledge() {
        PokedexEntryProgress best = PokedexEntryProgress.UNREGISTERED;
        for (FormDexRecord form : forms.values()) {
            if (form.getKnowledgeProgress().compareTo(best) > 0) best = form.getKnowledgeProgress();
        }
        return best;
    }
}
