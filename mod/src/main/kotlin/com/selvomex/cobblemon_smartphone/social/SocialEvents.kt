/*
 * Connects Cobblemon capture, battle-victory and post-trade events to the social data store. Each
 * handler does nothing unless the social feature is enabled in config. `register` subscribes all
 * three handlers. A capture counts only for a shiny or legendary Pokémon: it is recorded, a
 * notification addressed to the capturing player is stored and pushed, and a gold chat message is
 * sent. A battle records one result per distinct winner and loser player pair, and a trade records
 * one result for two distinct players.
 */
package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.trade.PlayerTradeParticipant
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket
import net.minecraft.class_2561

object SocialEvents {
    /**
     * RGB value applied to the capture chat message.
     */
    private const val GOLD_COLOR = 0xFFD700

    fun register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe { event -> handlePokemonCaptured(event) }
        CobblemonEvents.BATTLE_VICTORY.subscribe { event -> handleBattleVictory(event) }
        CobblemonEvents.TRADE_EVENT_POST.subscribe { event -> handleTradeCompleted(event) }
    }

    private fun handlePokemonCaptured(event: PokemonCapturedEvent) {
        val player = event.player
        val pokemon = event.pokemon
        // Without a server reference the handler returns before even checking the config flag.
        val server = player.field_13995 ?: return
        if (!CobblemonSmartphone.config.features.enableSocial) return

        val isShiny = pokemon.shiny
        val isLegendary = pokemon.isLegendary()

        // Ordinary captures are ignored entirely: nothing is recorded, stored or messaged.
        if (!isShiny && !isLegendary) return

        val pokemonName = pokemon.species.name
        val content = "★ $pokemonName"

        val data = SocialData.get(server)

        data.recordCapture(player.method_5667(), player.method_7334().name, isShiny, isLegendary)

        // The capturing player's UUID is passed for both user arguments, so the player is notified
        // of their own capture. The numeric argument is 0L because no post is involved.
        val notif = data.addNotification(
            player.method_5667(),
            player.method_5667(),
            player.method_7334().name,
            SocialNotificationType.MENTION,
            0L,
            content,
        )
        // `addNotification` can return null, in which case nothing is pushed to the client.
        notif?.let { PushNotificationPacket(SocialNotificationView.of(it, server)).sendToPlayer(player) }

        // Shiny takes precedence, so a shiny legendary uses the shiny message key.
        player.method_43496(
            class_2561.method_43469(
                if (isShiny) "message.nbp.social.captured_shiny"
                else "message.nbp.social.captured_legendary",
                pokemonName,
            ).method_54663(GOLD_COLOR)
        )
    }

    private fun handleBattleVictory(event: BattleVictoryEvent) {
        if (!CobblemonSmartphone.config.features.enableSocial) return

        // Non-player actors and actors without an entity are dropped, as are entities whose world
        // has field_9236 set; the same filter is applied to losers.
        val winnerEntities = event.winners
            .filterIsInstance<PlayerBattleActor>()
            .mapNotNull { it.entity }
            .filter { !it.method_37908().field_9236 }
        val loserEntities = event.losers
            .filterIsInstance<PlayerBattleActor>()
            .mapNotNull { it.entity }
            .filter { !it.method_37908().field_9236 }

        // Results are recorded only when at least one player remains on each side.
        if (winnerEntities.isEmpty() || loserEntities.isEmpty()) return

        // The server is taken from the first winner; all participants are assumed to share it.
        val server = winnerEntities.first().field_13995 ?: return
        val data = SocialData.get(server)

        // Every winner is paired with every loser, so 2 winners and 3 losers give up to 6 records.
        // Pairs where both sides are the same UUID are skipped.
        for (winner in winnerEntities) {
            for (loser in loserEntities) {
                if (winner.method_5667() != loser.method_5667()) {
                    data.recordBattleResult(
                        winner.method_5667(), winner.method_7334().name,
                        loser.method_5667(), loser.method_7334().name,
                    )
                }
            }
        }
    }

    private fun handleTradeCompleted(event: TradeEvent.Post) {
        if (!CobblemonSmartphone.config.features.enableSocial) return
        // Both participants must be players with a non-null player entity, otherwise the trade is
        // ignored.
        val participant1 = event.tradeParticipant1 as? PlayerTradeParticipant ?: return
        val p1 = participant1.player ?: return
        val participant2 = event.tradeParticipant2 as? PlayerTradeParticipant ?: return
        val p2 = participant2.player ?: return

        if (p1.method_37908().field_9236 || p2.method_37908().field_9236) return
        // A trade between a player and themselves is not recorded.
        if (p1.method_5667() == p2.method_5667()) return

        val server = p1.field_13995 ?: return
        val data = SocialData.get(server)
        // Exactly one record is written per trade, with participant 1 passed first.
        data.recordTrade(p1.method_5667(), p1.method_7334().name, p2.method_5667(), p2.method_7334().name)
    }
}
