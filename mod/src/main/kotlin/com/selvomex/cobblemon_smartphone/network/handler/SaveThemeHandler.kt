/*
 * Saves a player's theme choice, then writes it onto every smartphone stack the player carries:
 * main hand, offhand, the inventory list and the compat lookup's phone. If any stack changed, both
 * menus push their content updates. A SyncThemePacket is sent every time.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.SaveThemePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncThemePacket
import com.selvomex.cobblemon_smartphone.theme.setTheme
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import com.selvomex.cobblemon_smartphone.util.ThemeStorage
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SaveThemeHandler : ServerNetworkPacketHandler<SaveThemePacket> {
    override fun handle(packet: SaveThemePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            ThemeStorage.write(player, packet.themeId)

            var updated = false
            // Returns true only for SmartphoneItem stacks; any other stack is left untouched.
            fun applyToStack(stack: class_1799): Boolean {
                if (stack.method_7909() !is SmartphoneItem) return false
                stack.setTheme(packet.themeId)
                return true
            }

            // Update known slots so the item tooltip/component stays current.
            if (applyToStack(player.method_6047())) updated = true
            if (applyToStack(player.method_6079())) updated = true
            for (stack in player.method_31548().field_7547) {
                if (applyToStack(stack)) updated = true
            }

            // Update the smartphone found by the compat lookup, if any.
            val compatPhone = SmartphoneHelper.getSmartphoneImpl?.invoke(player)
            // If no compat lookup is registered, invoke is skipped and compatPhone is null.
            if (compatPhone != null && applyToStack(compatPhone)) updated = true

            if (updated) {
                // Runs only when at least one stack changed, so that both the inventory menu and
                // the open menu send the new stack data.
                player.field_7498.method_7623()
                player.field_7512.method_7623()
            }

            // Sent even when no stack was found, so the client still learns the stored theme.
            SyncThemePacket(packet.themeId).sendToPlayer(player)
        }
    }
}
