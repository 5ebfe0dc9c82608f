// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod and the host example call only.
package com.cobblemon.mod.common.trade

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID

/** An open trade between two participants. */
class ActiveTrade(val player1: TradeParticipant, val player2: TradeParticipant) {
    /** True when the player (by id) is one of the two sides. */
    internal fun involves(playerId: UUID): Boolean =
        listOf(player1, player2).any { it is PlayerTradeParticipant && it.player?.method_5667() == playerId }

    /**
     * Completes the trade: [offer1], from player1's party, and [offer2], from player2's, change
     * parties, and each player's Pokédex records the Pokémon received; TRADE_EVENT_POST fires and
     * the trade ends. Fails, with nothing changed, when an offer is not in its side's party.
     */
    fun complete(offer1: Pokemon, offer2: Pokemon) {
        val party1 = party(player1)
        val party2 = party(player2)
        require(party1.any { it === offer1 } && party2.any { it === offer2 }) { "Each side must offer a Pokémon of its own party" }
        party1.remove(offer1)
        party2.remove(offer2)
        party1.add(offer2)
        party2.add(offer1)
        Cobblemon.playerDataManager.getPokedexData(party1.playerId).obtain(offer2)
        Cobblemon.playerDataManager.getPokedexData(party2.playerId).obtain(offer1)
        TradeManager.end(this)
        CobblemonEvents.TRADE_EVENT_POST.emit(TradeEvent.Post(player1, player2))
    }

    private fun party(side: TradeParticipant): PlayerPartyStore =
        PlayerPartyStore.forPlayer((side as PlayerTradeParticipant).player!!.method_5667())
}

/** The open trades. The list is the JVM field `activeTrades`, which callers may reach reflectively. */
object TradeManager {
    private val activeTrades: MutableList<ActiveTrade> = java.util.Collections.synchronizedList(mutableListOf())

    /** The open trade the player is in, or null. */
    fun getActiveTrade(playerId: UUID): ActiveTrade? =
        synchronized(activeTrades) { activeTrades.firstOrNull { it.involves(playerId) } }

    internal fun end(trade: ActiveTrade) {
        activeTrades.remove(trade)
    }
}
