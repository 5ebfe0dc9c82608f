/*
 * Tells RotomAutoScannerManager that the player has closed Rotom's dialogue UI. It does this on
 * the server thread, with no config or rate-limit checks, and it reads nothing from the packet.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.CloseRotomDialoguePacket
import com.selvomex.cobblemon_smartphone.server.RotomAutoScannerManager

import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * C→S: server receives [CloseRotomDialoguePacket] when the player closes Rotom's dialogue UI.
 * Delegates to [RotomAutoScannerManager].
 */
object CloseRotomDialogueHandler : ServerNetworkPacketHandler<CloseRotomDialoguePacket> {
    override fun handle(
        packet: CloseRotomDialoguePacket,
        server: MinecraftServer,
        player: class_3222,
    ) {
        server.execute {
            // Only the player is passed on, since the packet carries no data that this handler
            // uses.
            RotomAutoScannerManager.onDialogueClosed(player)
        }
    }
}
