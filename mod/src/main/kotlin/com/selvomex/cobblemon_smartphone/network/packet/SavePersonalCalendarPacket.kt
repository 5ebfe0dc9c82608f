/*
 * Sends personal calendar state from the phone. encode caps each of the three lists at 200 entries
 * and writes them before the 24-hour flag. decode reads the same sequence back into
 * PersonalCalendarData, clamping each count to 0..200 and collecting ids into insertion-ordered
 * sets.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.calendar.PersonalCalendarData
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Saves calendar state from the phone client.
 */
class SavePersonalCalendarPacket(
    val data: PersonalCalendarData
) : CobblemonSmartphoneNetworkPacket<SavePersonalCalendarPacket> {
    override val id = ID

    override fun encode(buffer: class_9129) {
        // Events are capped at 200, the same cap decode clamps to, and marked personal. Fields go
        // out in the order decode reads them: events, reminder ids, seen ids, then the 24-hour
        // flag.
        val events = CalendarEvent.sanitizeList(data.events, 200, forceServerFlag = false)
        buffer.method_10804(events.size)
        events.forEach { event -> event.writeToBuf(buffer) }
        // take keeps the first 200 ids in the collection's iteration order; any beyond that are
        // not sent.
        val reminderIds = data.serverReminderIds.take(200)
        buffer.method_10804(reminderIds.size)
        reminderIds.forEach { reminderId -> buffer.method_10788(reminderId, 64) }
        val seenIds = data.seenServerEventIds.take(200)
        buffer.method_10804(seenIds.size)
        seenIds.forEach { seenId -> buffer.method_10788(seenId, 64) }
        buffer.method_52964(data.use24Hour)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("save_personal_calendar")

        fun decode(buffer: class_9129): SavePersonalCalendarPacket {
            // The clamp applies to the count before any event is read, so a count of 500 reads
            // only 200 events.
            val events = (0 until buffer.method_10816().coerceIn(0, 200)).map { CalendarEvent.readFromBuf(buffer) }
            // linkedSetOf keeps ids in arrival order and drops repeats, so an id sent twice ends
            // up once.
            val reminders = (0 until buffer.method_10816().coerceIn(0, 200)).mapTo(linkedSetOf()) {
                buffer.method_10800(64)
            }
            val seenEventIds = (0 until buffer.method_10816().coerceIn(0, 200)).mapTo(linkedSetOf()) {
                buffer.method_10800(64)
            }
            // Read last because encode writes the flag after both id lists.
            val use24Hour = buffer.readBoolean()
            return SavePersonalCalendarPacket(
                PersonalCalendarData(
                    events = events,
                    serverReminderIds = reminders,
                    seenServerEventIds = seenEventIds,
                    use24Hour = use24Hour
                )
            )
        }
    }
}
