/*
 * Runs social interactions between two players on one test server. The test client plays Ash, and
 * a second connection plays Misty. Each test sends packets from one or both sides and ticks so the
 * server and client handle them. It then checks the chat lines each player was shown and the
 * counters stored in SocialData. The mutualFollower helper sets up what challenges need: a Pokemon
 * in each party and a follow in each direction.
 */
package com.selvomex.cobblemon_smartphone

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.trade.TradeManager
import com.selvomex.cobblemon_smartphone.client.social.CallState
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.network.packet.CallActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.ChallengeBattlePacket
import com.selvomex.cobblemon_smartphone.network.packet.ChallengeTradePacket
import com.selvomex.cobblemon_smartphone.network.packet.ToggleFollowPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SocialInteractionTest {
    /** Misty joins; Ash has [mine] in his party and Misty [hers], and each follows the other. */
    private fun mutualFollower(s: SocialSession, mine: Pokemon, hers: Pokemon) = s.join("Misty").also { misty ->
        PlayerPartyStore.forPlayer(s.meUuid).add(mine)
        // Both parties are filled before anything else, so a trade started later has a party to
        // show on each side.
        PlayerPartyStore.forPlayer(misty.uuid).add(hers)
        // Ash's follow goes out through the test client's own connection, and Misty's goes through
        // her Other connection. The single tick afterwards lets the server handle both follows.
        ToggleFollowPacket(misty.uuid).sendToServer()
        misty.send(ToggleFollowPacket(s.meUuid))
        s.tick()
    }

    @Test
    fun `a battle challenge between mutual followers prompts the other player, who declines it by command`() {
        // Each test uses its own world name, so each gets its own server directory and saved
        // social data.
        val s = SocialSession("social-challenge")
        val misty = mutualFollower(s, Species("Pikachu", 25).create(10), Species("Staryu", 120).create(10))

        // The challenge does nothing until the tick below, which lets the server handle it and
        // deliver the prompt to Ash's chat.
        misty.send(ChallengeBattlePacket(s.meUuid))
        s.tick()
        assertTrue(s.shown.any { "Misty challenges you to a battle!" in it })

        // Ash declines by running "social decline" as a command. Both players' messages are then
        // checked without another tick.
        s.session.client.method_1562().method_45730("social decline")
        assertTrue("You declined the request from Misty." in s.shown)
        assertTrue("Ash declined your request." in misty.shown)
    }

    @Test
    fun `an accepted battle keeps both trainers in it until its end, which counts on both trainer cards`() {
        val s = SocialSession("social-battle")
        val misty = mutualFollower(s, Species("Pikachu", 25).create(10), Species("Staryu", 120).create(10))

        misty.send(ChallengeBattlePacket(s.meUuid))
        s.tick()
        s.session.client.method_1562().method_45730("social accept")
        assertTrue("Battle with Misty started!" in s.shown)
        // Misty's trade request during the battle is refused, and only she is told. This shows
        // both trainers are still marked as in a battle.
        misty.send(ChallengeTradePacket(s.meUuid))
        s.tick()
        assertTrue("One of you is already in a battle." in misty.shown)

        // The host ends the battle with Misty the winner.
        PokemonBattle.of(s.meUuid)!!.end(misty.uuid)
        val data = SocialData.get(s.server)
        // The pairs read as wins to losses: Misty 1 to 0 and Ash 0 to 1. So one battle end updates
        // both profiles.
        assertEquals(1 to 0, data.findProfile(misty.uuid)!!.let { it.battleWins to it.battleLosses })
        assertEquals(0 to 1, data.findProfile(s.meUuid)!!.let { it.battleWins to it.battleLosses })
    }

    @Test
    fun `an accepted trade shows each trainer the other's id and party, and its completion counts on both trainer cards`() {
        val s = SocialSession("social-trade")
        val pikachu = Species("Pikachu", 25).create(10)
        val staryu = Species("Staryu", 120).create(10)
        val misty = mutualFollower(s, pikachu, staryu)

        misty.send(ChallengeTradePacket(s.meUuid))
        s.tick()
        s.session.client.method_1562().method_45730("social accept")
        // single() also asserts that exactly one TradeStartedPacket reached Misty.
        val started = misty.all<TradeStartedPacket>().single()
        // mapNotNull drops empty party slots, so Misty sees only Ash's Pikachu.
        assertEquals(listOf(pikachu.uuid), started.traderParty.mapNotNull { it?.pokemon?.uuid })
        assertEquals(s.meUuid, started.traderId)

        // The host completes the trade: Ash, who accepted, is its first side.
        TradeManager.getActiveTrade(s.meUuid)!!.complete(pikachu, staryu)
        val data = SocialData.get(s.server)
        // Each trainer's tradesCompleted reads 1 after one completed trade.
        assertEquals(listOf(1, 1), listOf(s.meUuid, misty.uuid).map { data.findProfile(it)!!.tradesCompleted })
        // Once completed, the trade is no longer active for the other side either.
        assertEquals(null, TradeManager.getActiveTrade(misty.uuid))
    }

    @Test
    fun `join sends the server's social limits, and calls are refused without the voice chat mod`() {
        val s = SocialSession("social-capabilities")
        // The client's copy of maxPostLength equals the server config, so the limits arrive during
        // join.
        assertEquals(CobblemonSmartphone.config.social.maxPostLength, SocialClientSession.capabilities.maxPostLength)
        assertFalse(SocialClientSession.capabilities.callsEnabled)

        val misty = s.join("Misty")
        CallActionPacket(CallActionPacket.Action.START, misty.uuid).sendToServer()
        s.tick()
        // The refused call leaves the client's call state idle and shows the refusal message in
        // chat.
        assertTrue(CallState.isIdle)
        assertTrue("Calls are not available on this server." in s.shown)
    }

    @Test
    fun `a shiny capture counts on the trainer card and notifies the trainer`() {
        val s = SocialSession("social-capture")
        val pokemon = Species("Magikarp", 129).create(5).apply { shiny = true }
        // The capture event is emitted directly, with Ash as the player, so no real capture or
        // battle is needed.
        CobblemonEvents.POKEMON_CAPTURED.emit(PokemonCapturedEvent(pokemon, s.me))
        s.tick()
        assertEquals(1, SocialData.get(s.server).findProfile(s.meUuid)!!.shiniesCaught)
        // The same capture also puts exactly one unread notification on Ash's client.
        assertEquals(1, SocialNotificationCache.unreadCount)
    }
}
