// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

/** A battle that started. */
public class SuccessfulBattleStart extends BattleStartResult {
    private final PokemonBattle battle;

    public SuccessfulBattleStart(PokemonBattle battle) { this.battle = battle; }

    public PokemonBattle getBattle() { return battle; }
}
