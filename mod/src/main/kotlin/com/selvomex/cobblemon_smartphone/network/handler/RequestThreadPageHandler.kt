/*
 * Serves pages of a private message thread between the requesting player and another player.
 * Packets pass the SocialRequestLimiter and then go to sendPage, which can also be called
 * directly. sendPage looks up the thread by the pair of UUIDs and marks it read when the newest
 * page is requested. It then cuts a page of at most messagePageSize messages and resolves the
 * other player's display name before sending a ThreadPagePacket.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.RequestThreadPagePacket
import com.selvomex.cobblemon_smartphone.network.packet.ThreadPagePacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.ThreadKey
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Handles requests for a page of messages in a specific thread.
 */
object RequestThreadPageHandler : ServerNetworkPacketHandler<RequestThreadPagePacket> {

    override fun handle(packet: RequestThreadPagePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.THREAD_PAGE)) {
                // Silently deny (rate-limited)
                return@execute
            }

            sendPage(server, player, packet.otherUuid, packet.beforeId)
        }
    }

    /**
     * Sends the player a page of their thread with [otherUuid]; when [beforeId] is positive,
     * only messages older than it are considered.
     */
    fun sendPage(server: MinecraftServer, player: class_3222, otherUuid: UUID, beforeId: Long) {
        if (!CobblemonSmartphone.config.features.enableSocial) return
        val social = SocialData.get(server)
        val playerUuid = player.method_5667()
        // When no thread exists for the pair, the page is empty and the name comes from
        // resolveName.
        val thread = social.thread(ThreadKey.of(playerUuid, otherUuid))
        // Opening the thread (its newest page) reads it, so it no longer counts as unread.
        if (beforeId <= 0L && thread?.markRead(playerUuid) == true) social.method_80()

        // The configured size is clamped into 1..100; for example, 0 becomes 1 and 500 becomes
        // 100.
        val pageSize = CobblemonSmartphone.config.social.messagePageSize.coerceIn(1, 100)
        val all = thread?.messages ?: emptyList()
        val filtered = if (beforeId <= 0L) all else all.filter { it.id < beforeId }
        // takeLast keeps the last pageSize entries of the filtered list. With 30 filtered messages
        // and a pageSize of 20, the last 20 are sent, and the more-available flag is true because
        // 30 > 20.
        val page = filtered.takeLast(pageSize)

        val allowCustom = CobblemonSmartphone.config.social.allowCustomDisplayNames
        // A name stored on the thread wins over the live lookup. SocialData.resolveDisplayName may
        // then replace it, depending on allowCustomDisplayNames.
        val base = thread?.displayNameOf(otherUuid) ?: resolveName(server, otherUuid)
        val display = social.resolveDisplayName(otherUuid, base, allowCustom)
        ThreadPagePacket(otherUuid, display, page, filtered.size > page.size, beforeId > 0L).sendToPlayer(player)
    }

    /**
     * Tries the online player's profile name first, then the server's profile cache. If both give
     * null, it falls back to the first 8 characters of the UUID string.
     */
    private fun resolveName(server: MinecraftServer, uuid: UUID): String {
        val online = server.method_3760().method_14602(uuid)
        val onlineName = online?.method_7334()?.name
        if (onlineName != null) return onlineName

        val cache = server.method_3793()
        val profile = cache?.method_14512(uuid)?.orElse(null)
        val name = profile?.name
        if (name != null) return name

        return uuid.toString().take(8)
    }
}
