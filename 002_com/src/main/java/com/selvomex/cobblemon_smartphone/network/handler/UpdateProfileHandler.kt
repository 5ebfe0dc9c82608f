/*
 * Handles a profile update sent by a player, running on the server thread so SocialData is changed
 * there. It gives up quietly when the social feature is off or the rate limiter refuses. Otherwise
 * it stores a trimmed bio and, depending on the slot value, sets or clears a favourite party
 * Pokémon. It then sends the player their own refreshed profile and posts.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.cobblemon.mod.common.util.party
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ProfileResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.UpdateProfilePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.social.SocialProfileView

import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object UpdateProfileHandler : ServerNetworkPacketHandler<UpdateProfilePacket> {
    override fun handle(packet: UpdateProfilePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.UPDATE_PROFILE)) return@execute
            val data = SocialData.get(server)
            // Trimming comes before the cut, so 20 leading spaces plus 140 letters keep all 140
            // letters, while 200 letters are cut to 150.
            val bio = packet.bio.trim().take(150)
            data.updateBio(player.method_5667(), player.method_7334().name, bio)
            // Slots 0..5 pick a party member and -2 clears the favourite. Any other value, such as
            // -1, leaves the stored favourite as it is, and so does an empty slot in range.
            if (packet.favoritePartySlot in 0..5) {
                val pokemon = player.party()[packet.favoritePartySlot]
                if (pokemon != null) data.setFavoritePokemon(player.method_5667(), player.method_7334().name, pokemon.species.resourceIdentifier.toString(), pokemon.aspects)
            } else if (packet.favoritePartySlot == -2) {
                data.setFavoritePokemon(player.method_5667(), player.method_7334().name, null, emptySet())
            }
            val profile = data.profileFor(player.method_5667(), player.method_7334().name)
            // The whole feed is scanned and matched on the author id, so only the player's own
            // posts are returned.
            val userPosts = data.feed().filter { it.authorUuid == player.method_5667() }
            val postViews = userPosts.map { SocialPostView.of(it, player.method_5667(), server) }
            // The post count comes from the same filtered list, so it matches the number of post
            // views sent with it.
            ProfileResponsePacket(SocialProfileView.of(profile, player.method_5667(), userPosts.size, true, server), postViews).sendToPlayer(player)
        }
    }
}
