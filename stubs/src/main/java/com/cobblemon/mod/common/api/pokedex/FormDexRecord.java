// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokedex;

import java.util.HashSet;
import java.util.Set;

/** A player's record of one form of a species. */
public class FormDexRecord {
    /** "normal" and/or "shiny"; a mutable set. */
    private final Set<String> seenShinyStates = new HashSet<>();
    private PokedexEntryProgress knowledgeProgress = PokedexEntryProgress.UNREGISTERED;

    public Set<String> getSeenShinyStates() { return seenShinyStates; }

    public PokedexEntryProgress getKnowledgeProgress() { return knowledgeProgress; }
    public void setKnowledgeProgress(PokedexEntryProgress progress) { this.knowledgeProgress = progress; }
}
