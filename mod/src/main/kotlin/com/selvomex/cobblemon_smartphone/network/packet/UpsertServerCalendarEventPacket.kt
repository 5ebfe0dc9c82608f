/*
 * Holds one calendar event plus a flag for whether to announce it in social, and writes both to a
 * buffer under a fixed packet ID.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.calendar.CalendarEvent
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class UpsertServerCalendarEventPacket(
    val event: CalendarEvent,
    val announceInSocial: Boolean = false
) : CobblemonSmartphoneNetworkPacket<UpsertServerCalendarEventPacket> {
    companion object {
        val ID = smartphoneResource("upsert_server_calendar_event")

        /**
         * Reads the fields in the same order that encode writes them: the event first, then the
         * flag. Changing one side means changing the other.
         */
        fun decode(buffer: class_9129): UpsertServerCalendarEventPacket {
            return UpsertServerCalendarEventPacket(
                CalendarEvent.readFromBuf(buffer),
                buffer.readBoolean()
            )
        }
    }

    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        event.writeToBuf(buffer)
        buffer.method_52964(announceInSocial)
    }
}
