/*
 * Answers a client's request for a followers, following or directory list of trainer summaries.
 * The work runs inside server.execute and stops early if the social feature is off or the rate
 * limiter refuses the player. Otherwise it gathers candidate UUIDs, turns each into a summary
 * through buildSummary, sorts them, caps them at MAX_LIST_RESULTS and sends them back with the
 * same target and list type. buildSummary finds a display name and skips any UUID that has none.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ProfileListResponsePacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestProfileListPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialProfile
import com.selvomex.cobblemon_smartphone.social.SocialTrainerSummary
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID

object RequestProfileListHandler : ServerNetworkPacketHandler<RequestProfileListPacket> {
    /**
     * The cap is applied after sorting, so with 250 followers only the first 200 in sort order are
     * sent and the rest are dropped.
     */
    private const val MAX_LIST_RESULTS = 200

    override fun handle(packet: RequestProfileListPacket, server: MinecraftServer, player: class_3222) {
        // Both early returns below end the task without sending any response packet to the client.
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.REQUEST_PROFILE_LIST)) return@execute
            val data = SocialData.get(server)
            // This snapshot of online players is taken once per request, and buildSummary uses it
            // for every online flag and name lookup.
            val onlinePlayers = server.method_3760().method_14571().associateBy { it.method_5667() }

            val results = when (packet.listType) {
                RequestProfileListPacket.ListType.FOLLOWERS -> {
                    // An unknown target profile gives an empty set, so the reply carries an empty
                    // list instead of failing.
                    val target = data.findProfile(packet.targetUuid)
                    val followerIds = target?.followers ?: emptySet()
                    // mapNotNull drops any UUID with no name. The sort puts online trainers first,
                    // then orders by name without regard to case.
                    followerIds.mapNotNull { uuid ->
                        buildSummary(server, data, onlinePlayers, uuid, player.method_5667())
                    }.sortedWith(compareByDescending<SocialTrainerSummary> { it.isOnline }.thenBy { it.name.lowercase() })
                        .take(MAX_LIST_RESULTS)
                }

                RequestProfileListPacket.ListType.FOLLOWING -> {
                    val target = data.findProfile(packet.targetUuid)
                    val followingIds = target?.following ?: emptySet()
                    followingIds.mapNotNull { uuid ->
                        buildSummary(server, data, onlinePlayers, uuid, player.method_5667())
                    }.sortedWith(compareByDescending<SocialTrainerSummary> { it.isFollowedByMe }.thenBy { it.name.lowercase() })
                        .take(MAX_LIST_RESULTS)
                }

                RequestProfileListPacket.ListType.DIRECTORY -> {
                    // The linked set removes duplicates, so an online player who also has a stored
                    // profile appears only once. The viewer is left out of both sources.
                    val candidates = linkedSetOf<UUID>()
                    candidates.addAll(onlinePlayers.keys.filterNot { it == player.method_5667() })
                    // Stored profiles with blank names are skipped here, but online players are
                    // added whatever their stored name is.
                    candidates.addAll(data.allProfiles().filterNot { it.uuid == player.method_5667() }.mapNotNull { profile ->
                        profile.uuid.takeIf { profile.name.isNotBlank() }
                    })
                    candidates.mapNotNull { uuid ->
                        buildSummary(server, data, onlinePlayers, uuid, player.method_5667())
                    }.sortedWith(
                        compareByDescending<SocialTrainerSummary> { it.isOnline }
                            .thenBy { it.name.lowercase() }
                    ).take(MAX_LIST_RESULTS)
                }
            }

            ProfileListResponsePacket(
                packet.targetUuid,
                packet.listType,
                results
            ).sendToPlayer(player)
        }
    }

    private fun buildSummary(
        server: MinecraftServer,
        data: SocialData,
        onlinePlayers: Map<UUID, class_3222>,
        uuid: UUID,
        viewerUuid: UUID
    ): SocialTrainerSummary? {
        val online = onlinePlayers[uuid]
        val existingProfile = data.findProfile(uuid)
        // The name is taken from the online game profile first, then from a non-blank stored name,
        // then from the server's UUID lookup. If none of these gives a name, the method returns
        // null.
        val resolvedName = online?.method_7334()?.name
            ?: existingProfile?.name?.takeIf { it.isNotBlank() }
            ?: server.method_3793()?.method_14512(uuid)?.orElse(null)?.name
            ?: return null
        // A profile built here when none exists is used only for this summary and is not added to
        // data.
        val profile = existingProfile ?: SocialProfile(uuid, resolvedName)
        // Keep the stored name in sync with the player's current game profile
        if (existingProfile != null && online != null && existingProfile.name != online.method_7334().name) {
            existingProfile.name = online.method_7334().name
            // This runs only when a stored name differs from the online player's current name.
            data.method_80()
        }
        return SocialTrainerSummary.of(
            profile,
            viewerUuid,
            online != null,
            server
        )
    }
}
