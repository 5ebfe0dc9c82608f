/*
 * Lets a player who passes the calendar permission check create or replace a server-wide calendar
 * event. After the feature flag and permission checks, the event is upserted into
 * CalendarServerData and the full event list is pushed to every online player. If the packet asks
 * for it, the event was new and the social feature is enabled, an announcement post is also added
 * to SocialData.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.calendar.CalendarClockMode
import com.selvomex.cobblemon_smartphone.calendar.CalendarServerData
import com.selvomex.cobblemon_smartphone.calendar.CalendarTimeUtils
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import com.selvomex.cobblemon_smartphone.network.packet.UpsertServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server-side handler for UpsertServerCalendarEvent.
 * Requires operator permission (op level 2).
 */
object UpsertServerCalendarEventHandler : ServerNetworkPacketHandler<UpsertServerCalendarEventPacket> {
    override fun handle(
        packet: UpsertServerCalendarEventPacket,
        server: MinecraftServer,
        player: class_3222
    ) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableCalendar) return@execute

            // A player below OP_PERMISSION_LEVEL gets no reply and the calendar is left unchanged.
            if (!player.method_5687(CalendarServerData.OP_PERMISSION_LEVEL)) return@execute

            val data = CalendarServerData.get(server)
            // This is read before upsertEvent so it reflects the calendar as it was before this
            // request, which decides whether an announcement may be posted.
            val existedBefore = data.getById(packet.event.id) != null
            // A null result from upsertEvent ends the handler with no broadcast and no post.
            val saved = data.upsertEvent(packet.event, player.method_7334().name) ?: return@execute

            // Broadcast updated server calendar to all online players.
            SyncServerCalendarPacket(data.listEvents()).let { syncPacket ->
                server.method_3760().method_14571().forEach { target ->
                    syncPacket.sendToPlayer(target)
                }
            }

            if (packet.announceInSocial && !existedBefore && CobblemonSmartphone.config.features.enableSocial) {
                // The post limit is never below 64 characters, even if maxPostLength is configured
                // lower.
                val maxLen = CobblemonSmartphone.config.social.maxPostLength.coerceAtLeast(64)
                // For world-time events, worldDay 0 is shown as World Day 1, and underscores in
                // the period id become spaces.
                val whenLine = if (saved.clockMode == CalendarClockMode.REAL_TIME) {
                    CalendarTimeUtils.formatUtcDateTime(saved.startEpochMillis) + " (check Calendar for your local time)"
                } else {
                    "World Day ${saved.worldDay + 1L} (${saved.worldPeriod.id.replace('_', ' ')})"
                }
                // A blank description adds nothing; otherwise it goes on its own line after the
                // time line.
                val desc = if (saved.description.isBlank()) "" else "\n${saved.description}"
                // take(maxLen) cuts the whole message, so with maxLen 64 a 70-character title
                // keeps only "[Calendar] " plus its first 53 characters and loses the time line.
                val content = "[Calendar] ${saved.title}\n$whenLine$desc".take(maxLen)
                SocialData.get(server).addPost(
                    authorUuid = player.method_5667(),
                    authorName = player.method_7334().name,
                    content = content,
                    imageAttachment = null
                )
            }
        }
    }
}
