// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod and the host example call only.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A battle between two sides, open from its start until {@link #end} names a winner. The open
 * battles are kept here, so a player can be asked whether they are in one.
 */
public class PokemonBattle {
    private static final Map<UUID, PokemonBattle> OPEN = new ConcurrentHashMap<>();

    private final List<BattleActor> side1;
    private final List<BattleActor> side2;

    private PokemonBattle(List<BattleActor> side1, List<BattleActor> side2) {
        this.side1 = List.copyOf(side1);
        this.side2 = List.copyOf(side2);
    }

    /** Opens a battle; null, and nothing opened, when a player on either side is already in one. */
    public static PokemonBattle start(List<BattleActor> side1, List<BattleActor> side2) {
        PokemonBattle battle = new PokemonBattle(side1, side2);
        synchronized (OPEN) {
            if (battle.playerIds().stream().anyMatch(OPEN::containsKey)) return null;
            for (UUID id : battle.playerIds()) OPEN.put(id, battle);
        }
        return battle;
    }

    /** The open battle the player with this id is in, or null. */
    public static PokemonBattle of(UUID playerId) { return OPEN.get(playerId); }

    /**
     * Ends the battle: the winner's side wins, the other loses, BATTLE_VICTORY fires and the
     * players are no longer in a battle. False when the winner is not in this battle.
     */
    public boolean end(UUID winnerId) {
        boolean first = ids(side1).contains(winnerId);
        if (!first && !ids(side2).contains(winnerId)) return false;
        synchronized (OPEN) { for (UUID id : playerIds()) OPEN.remove(id, this); }
        CobblemonEvents.BATTLE_VICTORY.emit(new BattleVictoryEvent(first ? side1 : side2, first ? side2 : side1));
        return true;
    }

    private List<UUID> playerIds() { return java.util.stream.Stream.concat(ids(side1).stream(), ids(side2).stream()).toList(); }

    private static List<UUID> ids(List<BattleActor> side) {
        return side.stream().filter(a -> a instanceof PlayerBattleActor).map(a -> ((PlayerBattleActor) a).getEntity().method_5667()).toList();
    }
}
