/*
 * Carries one server calendar event id from client to server. Encode and decode both use a
 * 64-character bound, so the two sides must keep matching limits.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/**
 * Client to Server: Delete a server calendar event by id.
 */
class DeleteServerCalendarEventPacket(
    val eventId: String
) : CobblemonSmartphoneNetworkPacket<DeleteServerCalendarEventPacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {
        // take(64) means a 70-character id is sent as only its first 64 characters.
        buffer.method_10788(eventId.take(64), 64)
    }

    companion object {
        val ID: class_2960 = smartphoneResource("delete_server_calendar_event")

        fun decode(buffer: class_9129): DeleteServerCalendarEventPacket {
            return DeleteServerCalendarEventPacket(buffer.method_10800(64))
        }
    }
}
