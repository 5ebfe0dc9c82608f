/*
 * Applies a skin id sent by a player to that player's smartphone stacks on the server. The id is
 * trimmed; a blank id or cobblemon_smartphone:default selects the default skin, and any other id
 * must get a non-null result from class_2960.method_12829 or nothing changes. handStack,
 * offHandStack, each stack in method_31548().field_7547 and any stack from
 * SmartphoneHelper.getSmartphoneImpl each go through canApply, and every stack that passes gets
 * targetSkinId through setSkinId. The modified flag records whether any stack changed and gates
 * the closing method_7623 calls.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.SaveSkinPacket
import com.selvomex.cobblemon_smartphone.skin.isSkinUnlocked
import com.selvomex.cobblemon_smartphone.skin.setSkinId
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object SaveSkinHandler : ServerNetworkPacketHandler<SaveSkinPacket> {
    override fun handle(packet: SaveSkinPacket, server: MinecraftServer, player: class_3222) {
        // The work is queued through server.execute so the item stacks are changed on the server
        // thread rather than on the thread that delivered the packet.
        server.execute {
            val rawId = packet.skinId.trim()
            // Example: an id of "   " trims to "" and is treated the same as the explicit default
            // id.
            val isDefault = rawId.isEmpty() || rawId == "cobblemon_smartphone:default"

            if (!isDefault && class_2960.method_12829(rawId) == null) return@execute

            val datapackSkin = if (isDefault) null else SmartphoneSkinRegistry.getDatapackSkin(rawId)
            val targetSkinId = if (isDefault) "cobblemon_smartphone:default" else rawId
            var modified = false

            // A stack qualifies only if its item is a SmartphoneItem. When getDatapackSkin found a
            // skin, that skin must also be unlocked on this same stack; with no datapack skin,
            // including the default, any smartphone qualifies.
            fun canApply(stack: class_1799): Boolean {
                if (stack.method_7909() !is SmartphoneItem) return false
                return datapackSkin == null || stack.isSkinUnlocked(datapackSkin)
            }

            val handStack = player.method_6047()
            if (canApply(handStack)) {
                handStack.setSkinId(targetSkinId)
                modified = true
            }

            val offHandStack = player.method_6079()
            if (canApply(offHandStack)) {
                offHandStack.setSkinId(targetSkinId)
                modified = true
            }

            // Every stack in this list is checked, so several phones in one inventory all receive
            // the skin.
            for (stack in player.method_31548().field_7547) {
                if (canApply(stack)) {
                    stack.setSkinId(targetSkinId)
                    modified = true
                }
            }

            // Phone held in a slot provided by a compatibility integration, if any
            val compatPhone = SmartphoneHelper.getSmartphoneImpl?.invoke(player)
            if (compatPhone != null && canApply(compatPhone)) {
                compatPhone.setSkinId(targetSkinId)
                modified = true
            }

            // When no stack changed, as with a rejected id or a locked skin, neither field_7498
            // nor field_7512 is touched.
            if (modified) {
                player.field_7498.method_7623()
                player.field_7512.method_7623()
            }
        }
    }
}
