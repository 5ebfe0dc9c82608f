/*
 * Delivers an install result from the server to whichever smartphone screen is open on the client.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.gui.AppStoreScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradeResultPacket
import net.minecraft.class_310

object InstallUpgradeResultHandler : ClientNetworkPacketHandler<InstallUpgradeResultPacket> {
    override fun handle(packet: InstallUpgradeResultPacket, client: class_310) {
        client.execute {
            // This runs on the client thread. The app store screen gets the key, success and
            // message, and the settings screen also gets addedCapacity. If neither screen is open,
            // the result is dropped and nothing is shown.
            val currentScreen = client.field_1755
            if (currentScreen is AppStoreScreen) {
                currentScreen.onInstallResult(
                    upgradeKey = packet.upgradeKey,
                    success = packet.success,
                    messageKey = packet.messageKey
                )
            } else if (currentScreen is SmartphoneSettingsScreen) {
                currentScreen.onBatteryInstallResult(
                    upgradeKey = packet.upgradeKey,
                    success = packet.success,
                    messageKey = packet.messageKey,
                    addedCapacity = packet.addedCapacity
                )
            }
        }
    }
}
