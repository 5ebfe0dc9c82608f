// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.net.messages.client.trade;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.net.messages.client.storage.PartySyncPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2561;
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
            if (slot != null) PartySyncPacket.writePokemon(buffer, slot.getPokemon());
        }
    }

    /** Reads what {@link #encode} wrote; each Pokémon comes back with its id, species and level. */
    public static TradeStartedPacket decode(class_9129 buffer) {
        UUID traderId = buffer.method_10790();
        class_5250 traderName = class_2561.method_43470(buffer.method_19772());
        List<TradeablePokemon> party = new ArrayList<>();
        for (int i = buffer.method_10816(); i > 0; i--) {
            if (!buffer.readBoolean()) { party.add(null); continue; }
            party.add(new TradeablePokemon(PartySyncPacket.readPokemon(buffer)));
        }
        return new TradeStartedPacket(traderId, traderName, party);
    }
}
