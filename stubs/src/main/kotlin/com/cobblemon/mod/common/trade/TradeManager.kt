// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.trade

import java.util.UUID

/** An open trade between two participants. */
class ActiveTrade(val player1: TradeParticipant, val player2: TradeParticipant) {
    /** True when the player (by id) is one of the two sides. */
    internal fun involves(playerId: UUID): Boolean =
        listOf(player1, player2).any { it is PlayerTradeParticipant && it.player?.method_5667() == playerId }
}

/** The open trades. The list is the JVM field `activeTrades`, which callers may reach reflectively. */
object TradeManager {
    private val activeTrades: MutableList<ActiveTrade> = java.util.Collections.synchronizedList(mutableListOf())

    /** The open trade the player is in, or null. */
    fun getActiveTrade(playerId: UUID): ActiveTrade? =
        synchronized(activeTrades) { activeTrades.firstOrNull { it.involves(playerId) } }
}
