// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.trade.TradeParticipant;

/** A trade between two participants. */
public abstract class TradeEvent {
    private final TradeParticipant tradeParticipant1;
    private final TradeParticipant tradeParticipant2;

    protected TradeEvent(TradeParticipant tradeParticipant1, TradeParticipant tradeParticipant2) {
        this.tradeParticipant1 = tradeParticipant1;
        this.tradeParticipant2 = tradeParticipant2;
    }

    public TradeParticipant getTradeParticipant1() { return tradeParticipant1; }
    public TradeParticipant getTradeParticipant2() { return tradeParticipant2; }

    /** The trade has completed. */
    public static class Post extends TradeEvent {
        public Post(TradeParticipant tradeParticipant1, TradeParticipant tradeParticipant2) {
            super(tradeParticipant1, tradeParticipant2);
        }
    }
}
