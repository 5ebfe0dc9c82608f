/*
 * On the server thread, writes the packet's notes text to NotesStorage for the sending player.
 * This happens only while the notes feature flag is enabled. When the flag is off, the packet is
 * dropped without any reply.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.SaveNotesPacket
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Handles the SaveNotesPacket.
 *
 * Stores the player's notes when the notes feature is enabled.
 */
object SaveNotesHandler : ServerNetworkPacketHandler<SaveNotesPacket> {

    override fun handle(packet: SaveNotesPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableNotes) return@execute
            // packet.notes is handed over as received, with no length or content check in this
            // handler.
            NotesStorage.write(player, packet.notes)
        }
    }
}
