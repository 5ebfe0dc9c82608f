package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomConfigPacket
import com.selvomex.cobblemon_smartphone.server.RotomDroneServerManager
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents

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

        // rotom
        ServerTickEvents.END_SERVER_TICK.register { server ->
            RotomServerManager.tick(server)
            RotomDroneServerManager.tick(server)
        }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            SyncRotomConfigPacket.fromServerConfig().sendToPlayer(player)
            RotomServerManager.onPlayerJoin(player)
            RotomDroneServerManager.onPlayerJoin(player)
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            RotomServerManager.onPlayerDisconnect(handler.field_14140)
            RotomDroneServerManager.onPlayerDisconnect(handler.field_14140)
        }
        ServerLifecycleEvents.SERVER_STOPPED.register { RotomDroneServerManager.clearAll() }
    }
}
