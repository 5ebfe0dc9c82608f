/*
 * Loads the saved personal calendar into CalendarClientState on the client's main thread.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.CalendarClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncPersonalCalendarPacket
import net.minecraft.class_310

/** Client side of SyncPersonalCalendarPacket: the saved personal calendar replaces the client's copy. */
object SyncPersonalCalendarHandler : ClientNetworkPacketHandler<SyncPersonalCalendarPacket> {
    override fun handle(packet: SyncPersonalCalendarPacket, client: class_310) {
        // The permission flag for managing server events travels with the calendar data and is set
        // in the same call.
        client.execute { CalendarClientState.setFromServer(packet.data, packet.canManageServerEvents) }
    }
}
