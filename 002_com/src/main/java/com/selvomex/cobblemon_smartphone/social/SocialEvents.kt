/*
 * Turns notable Cobblemon captures into social notifications. `register` subscribes a capture
 * handler, and each call adds one more subscription. The handler acts only when the social feature
 * is enabled and the captured Pokémon is shiny or legendary. It then stores a notification in the
 * server's SocialData for the capturing player and pushes it to them if one was created. It also
 * sends them a gold chat message.
 */
package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.PushNotificationPacket

import net.minecraft.class_2561

object SocialEvents {

    /**
     * RGB hex colour applied to the chat message.
     */
    private const val GOLD_COLOR = 0xFFD700

    fun register() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe { event -> handlePokemonCaptured(event) }
    }

    private fun handlePokemonCaptured(event: PokemonCapturedEvent) {
        val player = event.player
        val pokemon = event.pokemon
        // Without a server, the capture is ignored.
        val server = player.field_13995 ?: return

        if (!CobblemonSmartphone.config.features.enableSocial) return

        val isShiny = pokemon.shiny
        val isLegendary = pokemon.isLegendary()
        // Ordinary captures produce neither a notification nor a message.
        if (!isShiny && !isLegendary) return

        val speciesName = pokemon.species.name
        val story = "★ $speciesName"

        val data = SocialData.get(server)
        // The capturing player is passed as both of the first two UUIDs, so the notification is
        // addressed to them about themselves.
        val notif = data.addNotification(
            player.method_5667(), player.method_5667(), player.method_7334().name,
            SocialNotificationType.MENTION, 0L, story
        )
        if (notif != null) {
            val notifView = SocialNotificationView.of(notif, server)
            PushNotificationPacket(notifView).sendToPlayer(player)
        }

        // A Pokémon that is both shiny and legendary gets only the shiny message.
        player.method_43496(
            class_2561.method_43469(
                if (isShiny) "message.nbp.social.captured_shiny"
                else "message.nbp.social.captured_legendary",
                speciesName
            ).method_54663(GOLD_COLOR)
        )
    }
}
