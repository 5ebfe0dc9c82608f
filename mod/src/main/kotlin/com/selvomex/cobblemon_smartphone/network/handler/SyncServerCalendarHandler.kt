/*
 * Puts the server's calendar events into CalendarClientState, the state the personal calendar sync
 * also fills.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import net.minecraft.class_310

/** Client side of SyncServerCalendarPacket: the server's events replace the client's list. */
object SyncServerCalendarHandler : ClientNetworkPacketHandler<SyncServerCalendarPacket> {
    override fun handle(packet: SyncServerCalendarPacket, client: class_310) {
        // Only the events list is passed here, because the personal data and the permission flag
        // come with SyncPersonalCalendarPacket.
        client.execute { CalendarClientState.setServerEvents(packet.events) }
    }
}
