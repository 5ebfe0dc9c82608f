/*
 * Applies a player's profile edit on the server thread, since the work runs inside server.execute.
 * It first checks the social feature flag and the per-player rate limiter. It then writes the
 * profile settings into SocialData and adjusts the favorite Pokémon and team showcase according to
 * the packet's numeric codes. Finally it sends the refreshed profile back through
 * RequestProfileHandler.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.util.party
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.UpdateProfilePacket
import com.selvomex.cobblemon_smartphone.social.PokemonAttachment
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server-side handler for UpdateProfile.
 * Updates the player's social profile in SocialData and sends the updated profile back to the player.
 */
object UpdateProfileHandler : ServerNetworkPacketHandler<UpdateProfilePacket> {
    override fun handle(packet: UpdateProfilePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            // A request refused by the limiter is dropped silently: nothing is saved and no
            // profile response is sent.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.UPDATE_PROFILE)) return@execute

            val socialData = SocialData.get(server)
            val playerName = player.method_7334().name
            // When custom display names are disabled in config, the client's displayName is
            // replaced by null and never reaches updateProfileSettings.
            val requestedDisplayName = if (CobblemonSmartphone.config.social.allowCustomDisplayNames) packet.displayName else null

            // Update profile fields
            socialData.updateProfileSettings(
                playerUuid = player.method_5667(),
                playerName = playerName,
                bio = packet.bio,
                status = packet.status,
                bannerType = packet.bannerType,
                showTeam = packet.showTeam,
                acceptInteractions = packet.acceptInteractions,
                dmMutualOnly = packet.dmMutualOnly,
                displayName = requestedDisplayName
            )

            // Update favorite pokemon if specified
            if (packet.favoritePartySlot in 0..5) {
                // favoritePartySlot 0..5 picks a party slot and -2 clears the favorite. Any other
                // value, such as -1, leaves the favorite as it was.
                val party = player.party()
                val pokemon = party.get(packet.favoritePartySlot)
                // An empty chosen slot changes nothing; it does not clear an existing favorite.
                if (pokemon != null) {
                    socialData.setFavoritePokemon(
                        playerUuid = player.method_5667(),
                        playerName = playerName,
                        speciesId = pokemon.species.resourceIdentifier.toString(),
                        aspects = pokemon.aspects
                    )
                }
            } else if (packet.favoritePartySlot == -2) {
                // Clear favorite
                socialData.setFavoritePokemon(
                    playerUuid = player.method_5667(),
                    playerName = playerName,
                    speciesId = null,
                    aspects = emptySet()
                )
            }

            // Sync team showcase if requested
            when (packet.syncTeamAction) {
                // syncTeamAction 1 snapshots the current party and -1 empties the showcase. Any
                // other value leaves the showcase untouched.
                1 -> {
                    val party = player.party()
                    // mapNotNull skips empty slots and keeps slot order, so a party with Pokémon
                    // only in slots 0 and 3 yields a two-entry showcase.
                    val showcase = (0..5).mapNotNull { slot ->
                        party.get(slot)?.let { PokemonAttachment.fromPokemon(it) }
                    }
                    socialData.setTeamShowcase(player.method_5667(), playerName, showcase)
                }
                -1 -> {
                    socialData.setTeamShowcase(player.method_5667(), playerName, emptyList())
                }
            }

            // Send updated profile back
            RequestProfileHandler.sendProfileResponse(server, player, player.method_5667())
        }
    }
}
