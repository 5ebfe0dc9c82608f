// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.trade;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;

/** One side of a trade. */
public abstract class TradeParticipant {
    /** The party offered, slot by slot, null for empty slots. */
    public abstract List<Pokemon> getParty();
}
