// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2487;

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

    /** Each form's progress ("Knowledge") and shiny states seen ("Shiny", comma-separated), under its name. */
    public class_2487 saveToNBT() {
        class_2487 nbt = new class_2487();
        forms.forEach((name, form) -> {
            class_2487 formTag = new class_2487();
            formTag.method_10582("Knowledge", form.getKnowledgeProgress().name());
            formTag.method_10582("Shiny", String.join(",", form.getSeenShinyStates()));
            nbt.method_10566(name, formTag);
        });
        return nbt;
    }

    /** Adds the forms {@link #saveToNBT} wrote. */
    public void loadFromNBT(class_2487 nbt) {
        for (String name : nbt.method_10541()) {
            class_2487 formTag = nbt.method_10562(name);
            FormDexRecord form = getOrCreateFormRecord(name);
            form.setKnowledgeProgress(PokedexEntryProgress.valueOf(formTag.method_10558("Knowledge")));
            String shiny = formTag.method_10558("Shiny");
            if (!shiny.isEmpty()) form.getSeenShinyStates().addAll(Arrays.asList(shiny.split(",")));
        }
    }
}
