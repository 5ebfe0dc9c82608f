/*
 * Writes the personal calendar a client sends into the player's stored data, on the server thread
 * and only while the calendar feature is enabled.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.calendar.CalendarPersonalStorage
import com.selvomex.cobblemon_smartphone.network.packet.SavePersonalCalendarPacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Stores the player's personal calendar when the calendar feature is enabled. */
object SavePersonalCalendarHandler : ServerNetworkPacketHandler<SavePersonalCalendarPacket> {
    override fun handle(packet: SavePersonalCalendarPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            // With the feature off the data is dropped and the client gets no reply.
            if (!CobblemonSmartphone.config.features.enableCalendar) return@execute
            CalendarPersonalStorage.write(player, packet.data)
        }
    }
}
