package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.api.DatapackActionLoader
import com.selvomex.cobblemon_smartphone.calendar.CalendarPersonalStorage
import com.selvomex.cobblemon_smartphone.calendar.CalendarServerData
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.packet.SyncPersonalCalendarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackActionsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreensPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenLoader
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.class_3264

/**
 * The Fabric main entry point: loads the config, then registers what the common side of each
 * built part needs (packets with their server handlers, commands, events, reload listeners).
 */
class CobblemonSmartphoneFabric : ModInitializer {
    override fun onInitialize() {
        CobblemonSmartphone.config = SmartphoneConfig.load()
        CobblemonSmartphoneFabricNetworkManager.registerMessages()

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            SyncNotesPacket(NotesStorage.read(player)).sendToPlayer(player)
        }

        // apps
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            SyncPersonalCalendarPacket(
                CalendarPersonalStorage.read(player),
                player.method_5687(CalendarServerData.OP_PERMISSION_LEVEL)
            ).sendToPlayer(player)
            SyncServerCalendarPacket(CalendarServerData.get(server).listEvents()).sendToPlayer(player)
            SyncDatapackScreensPacket(DatapackScreenLoader.getScreenJson()).sendToPlayer(player)
            SyncDatapackActionsPacket(DatapackActionLoader.getSyncedActions()).sendToPlayer(player)
        }
        ResourceManagerHelper.get(class_3264.SERVER_DATA).registerReloadListener(DatapackScreenLoader)
        ResourceManagerHelper.get(class_3264.SERVER_DATA).registerReloadListener(DatapackActionLoader)
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register { server, _, _ ->
            val screens = SyncDatapackScreensPacket(DatapackScreenLoader.getScreenJson())
            val actions = SyncDatapackActionsPacket(DatapackActionLoader.getSyncedActions())
            server.method_3760().method_14571().forEach {
                screens.sendToPlayer(it)
                actions.sendToPlayer(it)
            }
        }
    }
}
