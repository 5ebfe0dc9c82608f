/*
 * Keeps the client's Rotom radar config, starting as a default RotomRadarConfig; only updateConfig
 * replaces it.
 */
package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.network.packet.SaveRotomRadarPacket
import com.selvomex.cobblemon_smartphone.rotom.RotomRadarConfig

/**
 * Client-side cached Rotom radar configuration.
 */
object RotomRadarClientState {
    var config: RotomRadarConfig = RotomRadarConfig()
        private set

    fun updateConfig(newConfig: RotomRadarConfig) {
        config = newConfig
    }

    /**
     * Sends the current config to the server and leaves the local copy unchanged.
     */
    fun saveConfig() {
        SaveRotomRadarPacket(config).sendToServer()
    }
}
