/*
 * Holds a snapshot of server calendar events. encode sanitizes the list with the server flag
 * forced on and writes a count followed by each event. decode reads that count, clamps it, and
 * reads back that many events.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Snapshot of the server calendar events, capped at 500 entries.
 */
class SyncServerCalendarPacket(
    val events: List<CalendarEvent>,
) : CobblemonSmartphoneNetworkPacket<SyncServerCalendarPacket> {

    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // Cleaning happens only when the packet is written, so the events list keeps whatever the
        // caller passed.
        val clean = CalendarEvent.sanitizeList(events, 500, forceServerFlag = true)
        buffer.method_10804(clean.size)
        for (ev in clean) {
            ev.writeToBuf(buffer)
        }
    }

    companion object {
        val ID = smartphoneResource("sync_server_calendar")

        fun decode(buffer: class_9129): SyncServerCalendarPacket {
            // A negative count gives an empty list, and a count above 500 reads only the first 500
            // events.
            val n = buffer.method_10816().coerceIn(0, 500)
            val list = ArrayList<CalendarEvent>(n)
            repeat(n) {
                list.add(CalendarEvent.readFromBuf(buffer))
            }
            return SyncServerCalendarPacket(list)
        }
    }
}
