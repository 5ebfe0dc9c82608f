// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import java.util.List;
import net.minecraft.class_3222;

/** Starts battles. The turns are not simulated: a battle stays open until it is ended with a winner. */
public final class BattleBuilder {
    public static final String IN_BATTLE_KEY = "cobblemon.battle.error.in_battle";

    private BattleBuilder() {}

    /** One player against another; an error when they are the same player or either is already in a battle. */
    public static BattleStartResult pvp1v1(class_3222 player1, class_3222 player2) {
        PokemonBattle battle = player1 == player2 ? null
                : PokemonBattle.start(List.of(new PlayerBattleActor(player1)), List.of(new PlayerBattleActor(player2)));
        return battle == null ? new ErroredBattleStart(IN_BATTLE_KEY, "A player is already in a battle.") : new SuccessfulBattleStart();
    }
}
