/*
 * Client-side hooks for the smartphone item: they read the scan radius and manual-priority flag
 * from RotomScannerClientState.clientConfig, send a chosen entity id to the server as a scan
 * priority, and open the phone screen on use.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.CobblemonSounds
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.SetRotomScanPriorityPacket

import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_310

object SmartphoneClientItemHandler {
    fun getClientScanRadius(): Double = RotomScannerClientState.clientConfig.scanRadius

    fun isClientManualScanEnabled(): Boolean = RotomScannerClientState.clientConfig.enableManualScanPriority

    fun sendScanPriorityPacket(entityId: Int) {
        SetRotomScanPriorityPacket(entityId).sendToServer()
    }

    /**
     * Returns false and opens nothing while the social camera is active; otherwise opens
     * SmartphoneScreen for this model and stack, then plays POKEDEX_OPEN through the player.
     */
    fun handleUseOnClient(player: class_1657, model: SmartphoneColor, stack: class_1799): Boolean {
        if (SocialPhotoClient.isCameraActive()) return false
        class_310.method_1551().method_1507(SmartphoneScreen(model, stack))
        player.method_5783(CobblemonSounds.POKEDEX_OPEN, 0.5f, 1.0f)
        return true
    }
}
