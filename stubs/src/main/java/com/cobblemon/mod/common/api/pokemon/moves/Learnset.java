// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The moves a species learns: by level (in level order), from eggs, from TMs and from tutors. Empty at first; filled in place. */
public class Learnset {
    private final Map<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();
    private final List<MoveTemplate> eggMoves = new ArrayList<>();
    private final List<MoveTemplate> tmMoves = new ArrayList<>();
    private final List<MoveTemplate> tutorMoves = new ArrayList<>();

    public Map<Integer, List<MoveTemplate>> getLevelUpMoves() { return levelUpMoves; }
    public List<MoveTemplate> getEggMoves() { return eggMoves; }
    public List<MoveTemplate> getTmMoves() { return tmMoves; }
    public List<MoveTemplate> getTutorMoves() { return tutorMoves; }
}
