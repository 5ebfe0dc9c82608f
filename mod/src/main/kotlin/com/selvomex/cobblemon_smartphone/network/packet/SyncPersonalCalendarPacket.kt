package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.calendar.PersonalCalendarData
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Syncs a player's personal calendar data and whether they may manage server events.
 *
 * Caps every list at 200 entries; reminder and seen ids are bounded at 64 chars.
 */
class SyncPersonalCalendarPacket(
    val data: PersonalCalendarData,
    val canManageServerEvents: Boolean
) : CobblemonSmartphoneNetworkPacket<SyncPersonalCalendarPacket> {
    companion object {
        val ID: class_2960 = smartphoneResource("sync_personal_calendar")

        fun decode(buffer: class_9129): SyncPersonalCalendarPacket {
            // Each count is clamped to 0..200, matching the 200 cap encode applies to every list.
            val eventCount = buffer.method_10816().coerceIn(0, 200)
            val events = (0 until eventCount).map {
                CalendarEvent.readFromBuf(buffer)
            }
            val remCount = buffer.method_10816().coerceIn(0, 200)
            // Reminder and seen ids go into LinkedHashSets, so repeated ids collapse and
            // first-arrival order is kept.
            val reminders = LinkedHashSet<String>(remCount)
            for (i in 0 until remCount) reminders.add(buffer.method_10800(64))
            val seenCount = buffer.method_10816().coerceIn(0, 200)
            val seen = LinkedHashSet<String>(seenCount)
            for (i in 0 until seenCount) seen.add(buffer.method_10800(64))
            // The two flags come last, use24Hour before canManageServerEvents, in the same order
            // encode writes them.
            val use24h = buffer.readBoolean()
            val canManage = buffer.readBoolean()
            return SyncPersonalCalendarPacket(
                PersonalCalendarData(events, reminders, seen, use24h),
                canManage
            )
        }
    }

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Events are sanitized as personal (forceServerFlag = false) with a cap of 200 before the
        // count is written, so the count matches the events that follow.
        val clean = CalendarEvent.sanitizeList(data.events, 200, forceServerFlag = false)
        buffer.method_10804(clean.size)
        clean.forEach { ev -> ev.writeToBuf(buffer) }
        // take(200) follows the stored collection's iteration order. Ids are written with the same
        // 64-char limit decode reads with.
        val reminderIds = data.serverReminderIds.take(200)
        buffer.method_10804(reminderIds.size)
        reminderIds.forEach { buffer.method_10788(it, 64) }
        val seenIds = data.seenServerEventIds.take(200)
        buffer.method_10804(seenIds.size)
        seenIds.forEach { buffer.method_10788(it, 64) }
        buffer.method_52964(data.use24Hour)
        buffer.method_52964(canManageServerEvents)
    }
}
