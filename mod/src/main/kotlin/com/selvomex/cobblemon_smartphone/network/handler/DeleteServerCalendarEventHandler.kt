/*
 * On the server thread, the request is dropped unless the calendar feature is on and the player
 * has CalendarServerData.OP_PERMISSION_LEVEL. The event is then removed by id.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.calendar.CalendarServerData
import com.selvomex.cobblemon_smartphone.network.packet.DeleteServerCalendarEventPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** An operator (level 2) removes a server event; everyone online gets the new list. */
object DeleteServerCalendarEventHandler : ServerNetworkPacketHandler<DeleteServerCalendarEventPacket> {
    override fun handle(packet: DeleteServerCalendarEventPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableCalendar) return@execute
            if (!player.method_5687(CalendarServerData.OP_PERMISSION_LEVEL)) return@execute

            val data = CalendarServerData.get(server)
            // An unknown id returns false and nothing is sent, so repeated deletes of the same
            // event cause no broadcast.
            if (!data.removeEvent(packet.eventId)) return@execute
            // The whole remaining list is sent, not the removed id.
            val syncPacket = SyncServerCalendarPacket(data.listEvents())
            server.method_3760().method_14571().forEach { syncPacket.sendToPlayer(it) }
        }
    }
}
