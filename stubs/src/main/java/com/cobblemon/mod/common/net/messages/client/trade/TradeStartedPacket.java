// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.net.messages.client.trade;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_9129;

/** Server to client: a trade opened with the named trader, whose party (slot by slot, null for empty) is shown. */
public class TradeStartedPacket implements NetworkPacket<TradeStartedPacket> {
    public static final class_2960 ID = class_2960.method_60655("cobblemon", "trade_started");

    /** A party member as the other trader sees it. */
    public static class TradeablePokemon {
        private final Pokemon pokemon;

        public TradeablePokemon(Pokemon pokemon) { this.pokemon = pokemon; }

        public Pokemon getPokemon() { return pokemon; }
    }

    private final UUID traderId;
    private final class_5250 traderName;
    private final List<TradeablePokemon> traderParty;

    public TradeStartedPacket(UUID traderId, class_5250 traderName, List<TradeablePokemon> traderParty) {
        this.traderId = traderId;
        this.traderName = traderName;
        this.traderParty = Collections.unmodifiableList(new ArrayList<>(traderParty));
    }

    public UUID getTraderId() { return traderId; }
    public class_5250 getTraderName() { return traderName; }
    public List<TradeablePokemon> getTraderParty() { return traderParty; }

    @Override public class_2960 getId() { return ID; }

    @Override public void encode(class_9129 buffer) {
        buffer.method_10797(traderId);
        buffer.method_10814(traderName.getString());
        buffer.method_10804(traderParty.size());
        for (TradeablePokemon slot : traderParty) {
            buffer.method_52964(slot != null);
            if (slot != null) {
                buffer.method_10797(slot.getPokemon().getUuid());
                buffer.method_10814(slot.getPokemon().getSpecies().getResourceIdentifier().toString());
            }
        }
    }
}
