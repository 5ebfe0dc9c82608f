/*
 * Applies the server's Rotom settings on the client. RotomScannerClientState receives the whole
 * packet, then each listed field is copied into the shared CobblemonSmartphone.config.rotom,
 * overwriting the client's local values so that later reads see the server's values.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomConfigPacket
import net.minecraft.class_310

object SyncRotomConfigHandler : ClientNetworkPacketHandler<SyncRotomConfigPacket> {
    override fun handle(packet: SyncRotomConfigPacket, client: class_310) {
        client.execute {
            // This runs before the fields below are copied, so anything it reads from config.rotom
            // still holds the previous values.
            RotomScannerClientState.updateConfig(packet)
            // The shared config object is changed in place; only the fields assigned below are
            // changed.
            val rotom = CobblemonSmartphone.config.rotom
            rotom.enableAutoScanner = packet.enableAutoScanner
            rotom.enableManualScanPriority = packet.enableManualScanPriority
            rotom.enableSocialInteractions = packet.enableSocialInteractions
            rotom.allowScanAlreadyRegistered = packet.allowScanAlreadyRegistered
            rotom.requireLineOfSight = packet.requireLineOfSight
            rotom.revealIvPercentage = packet.revealIvPercentage
            rotom.revealNature = packet.revealNature
            rotom.scanRadius = packet.scanRadius
            rotom.scanDurationTicks = packet.scanDurationTicks
            rotom.approachTicks = packet.approachTicks
            rotom.returnTicks = packet.returnTicks
            rotom.infiniteEnergy = packet.infiniteEnergy
            rotom.curiosityLanguage = packet.curiosityLanguage
        }
    }
}
