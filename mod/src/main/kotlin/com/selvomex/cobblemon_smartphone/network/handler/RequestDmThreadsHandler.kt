/*
 * One page of DM summaries is built for the requesting player, after the feature flag and the
 * THREAD_LIST rate limit. Paging is by offset into threadsOf, and the page size from config is
 * clamped to 1..100. The reply's last two values mark whether threads remain past this page and
 * whether the offset is past zero. DmThreadListHandler passes them on as hasMore and append.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.DmThreadListPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestDmThreadsPacket
import com.selvomex.cobblemon_smartphone.social.DmThreadSummary
import com.selvomex.cobblemon_smartphone.social.SkinUrlResolver
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Serves a page of the player's DM threads, latest conversation first, with unread counts. */
object RequestDmThreadsHandler : ServerNetworkPacketHandler<RequestDmThreadsPacket> {
    private const val PREVIEW_LENGTH = 80

    override fun handle(packet: RequestDmThreadsPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.THREAD_LIST)) return@execute
            val data = SocialData.get(server)
            val pageSize = CobblemonSmartphone.config.social.threadPageSize.coerceIn(1, 100)
            val allowCustom = CobblemonSmartphone.config.social.allowCustomDisplayNames
            val all = data.threadsOf(uuid)
            val page = all.drop(packet.offset).take(pageSize).map { thread ->
                val other = thread.key.other(uuid)
                // The name comes from the name stored in the thread, else the online player's
                // profile name, else the first 8 characters of the UUID text. resolveDisplayName
                // may then swap it for a custom name when config allows.
                val base = thread.displayNameOf(other)
                    ?: server.method_3760().method_14602(other)?.method_7334()?.name
                    ?: other.toString().take(8)
                DmThreadSummary(
                    otherUuid = other,
                    otherName = data.resolveDisplayName(other, base, allowCustom),
                    skinUrl = SkinUrlResolver.resolve(server, other),
                    preview = thread.messages.last().text.take(PREVIEW_LENGTH),
                    unreadCount = thread.unreadCount(uuid),
                    lastMessageAt = thread.lastMessageAt(),
                )
            }
            // Example: 25 threads, offset 20, page size 10 gives a page of 5. hasMore is false (25
            // > 25 is false) and append is true.
            DmThreadListPacket(page, all.size > packet.offset + page.size, packet.offset > 0).sendToPlayer(player)
        }
    }
}
