package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncSmartphoneSkinsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncThemePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneRecipeSerializers
import com.selvomex.cobblemon_smartphone.skin.DatapackSkinLoader
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.ThemeStorage
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.class_3222
import net.minecraft.class_3264

/**
 * The Fabric main entry point: loads the config, then registers what the common side of each
 * built part needs (items, recipes, packets with their server handlers, commands, events, reload
 * listeners).
 */
class CobblemonSmartphoneFabric : ModInitializer {
    override fun onInitialize() {
        CobblemonSmartphone.config = SmartphoneConfig.load()
        CobblemonSmartphoneItems.register()
        CobblemonSmartphoneRecipeSerializers.register()
        CobblemonSmartphoneFabricNetworkManager.registerMessages()

        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(DatapackSkinReloadListenerWrapper())

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            ThemeStorage.read(player).takeIf { it.isNotBlank() }?.let { SyncThemePacket(it).sendToPlayer(player) }
            sendSkins(player)
            SyncNotesPacket(NotesStorage.read(player)).sendToPlayer(player)
        }
        // The datapack skins change with /reload: every player gets the new list.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register { server, _, _ ->
            server.method_3760().method_14571().forEach(::sendSkins)
        }
    }

    private fun sendSkins(player: class_3222) = SyncSmartphoneSkinsPacket(DatapackSkinLoader.skins).sendToPlayer(player)
}
