/*
 * Applies a theme id sent by the server on the client. It records the id as the preferred theme,
 * then writes it into the player's saved preferences under both the theme and wallpaper keys.
 * Finally it applies the id to the smartphone the player has, if one is found.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SyncThemePacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.setTheme
import com.selvomex.cobblemon_smartphone.util.PreferencesSaver
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_310

/**
 * Client-side handler for theme synchronization from the server.
 */
object SyncThemeHandler : ClientNetworkPacketHandler<SyncThemePacket> {
    override fun handle(packet: SyncThemePacket, client: class_310) {
        // This is set before the player check, so the preferred theme is kept even when there is
        // no player yet.
        SmartphoneThemeHelper.clientPreferredTheme = packet.themeId
        
        val player = client.field_1724 ?: return
        if (player is PreferencesSaver) {
            val prefs = player.`cobblemonsmartphone$getSavedPreferences`()
            if (prefs != null) {
                prefs.method_10582("theme", packet.themeId)
                // The wallpaper key gets the theme id too, so a theme sync overwrites any
                // separately saved wallpaper.
                prefs.method_10582("wallpaper", packet.themeId)
            }
        }
        
        // Update active smartphone if present (server wins)
        SmartphoneHelper.getSmartphone(player)?.setTheme(packet.themeId)
    }
}
