package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.OpenCraftingTablePacket

import net.minecraft.class_1657
import net.minecraft.class_1714
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3914
import net.minecraft.class_747
import net.minecraft.server.MinecraftServer

/**
 * Server-side handler for [OpenCraftingTablePacket].
 *
 * Opens a crafting screen for the player using the [class_747] factory,
 * unless crafting is disabled in the config.
 */
object OpenCraftingTableHandler : ServerNetworkPacketHandler<OpenCraftingTablePacket> {

    /**
     * Handles an [OpenCraftingTablePacket] on the server thread by:
     * 1. Sending an overlay message if crafting is disabled in the config
     * 2. Otherwise creating a crafting interface using [class_747] and opening it for the player
     */
    override fun handle(packet: OpenCraftingTablePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableCrafting) {
                player.method_7353(
                    class_2561.method_43471("message.nbp.crafting.disabled").method_54663(0xFD0100),
                    true
                )
                return@execute
            }

            val craftingTableFactory = class_747(
                { containerId, playerInventory, _ ->
                    // Create the handled screen for the crafting interface
                    object : class_1714(
                        containerId,
                        playerInventory,
                        class_3914.method_17392(player.method_37908(), player.method_24515())
                    ) {
                        override fun method_7597(p: class_1657): Boolean {
                            // No crafting table block backs this screen, so access is always allowed
                            return true
                        }
                    }
                },
                class_2561.method_43471("container.crafting") // Default crafting title
            )

            // Open the crafting interface for the player
            player.method_17355(craftingTableFactory)
        }
    }
}
