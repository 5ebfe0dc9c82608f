// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.trade;

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import net.minecraft.class_3222;

/** A player trading; the party is the player's party at the time it is read. */
public class PlayerTradeParticipant extends TradeParticipant {
    private final class_3222 player;

    public PlayerTradeParticipant(class_3222 player) { this.player = player; }

    /** Null when the player is gone. */
    public class_3222 getPlayer() { return player; }

    @Override public List<Pokemon> getParty() { return PlayerPartyStore.forPlayer(player.method_5667()).getSlots(); }
}
