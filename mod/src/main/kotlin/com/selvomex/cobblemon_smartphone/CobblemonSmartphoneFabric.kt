/*
 * Runs the common setup once per game start. The config is loaded into the shared mod object
 * first, then items, recipe serializers, built-in actions and all packet types are registered.
 * Listeners are then attached in social, apps and rotom groups. Join listeners push each player's
 * stored theme, skins, notes, calendars, datapack screens and actions, quick actions, social state
 * and Rotom config to their client. Disconnect listeners release state kept per player or per
 * UUID, and datapack reloads resend the skin, screen and action lists.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.api.DatapackActionLoader
import com.selvomex.cobblemon_smartphone.calendar.CalendarPersonalStorage
import com.selvomex.cobblemon_smartphone.calendar.CalendarServerData
import com.selvomex.cobblemon_smartphone.command.SmartphoneCommands
import com.selvomex.cobblemon_smartphone.command.SocialCommands
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.handler.ExecuteDatapackActionHandler
import com.selvomex.cobblemon_smartphone.network.packet.SocialCapabilitiesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackActionsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreensPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncMutedPlayersPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncPersonalCalendarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncQuickActionsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncServerCalendarPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncRotomConfigPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncSmartphoneSkinsPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncSocialMutePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncStructuresPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncThemePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneGpsItems
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneRecipeSerializers
import com.selvomex.cobblemon_smartphone.server.RotomDroneServerManager
import com.selvomex.cobblemon_smartphone.server.RotomServerManager
import com.selvomex.cobblemon_smartphone.skin.DatapackSkinLoader
import com.selvomex.cobblemon_smartphone.social.SmartphoneInteractionManager
import com.selvomex.cobblemon_smartphone.social.SocialCallManager
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialEvents
import com.selvomex.cobblemon_smartphone.social.SocialPhotoStore
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenExecutor
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenLoader
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.QuickActionBindingsStorage
import com.selvomex.cobblemon_smartphone.util.SocialMuteStorage
import com.selvomex.cobblemon_smartphone.util.StructureDataProvider
import com.selvomex.cobblemon_smartphone.util.ThemeStorage
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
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
        // This loads before anything else because the join listeners below read
        // CobblemonSmartphone.config.features when they fire. Until this line, that object holds a
        // default SmartphoneConfig().
        CobblemonSmartphone.config = SmartphoneConfig.load()
        CobblemonSmartphoneItems.register()
        CobblemonSmartphoneGpsItems.register()
        CobblemonSmartphoneRecipeSerializers.register()
        SmartphoneActionRegistry.registerBuiltins()
        // Payload types must exist before the join and reload listeners can encode any packet with
        // sendToPlayer. This call also attaches the server receivers.
        CobblemonSmartphoneFabricNetworkManager.registerMessages()

        // Registered for the same resource type as the screen and action loaders, so skins are
        // rebuilt along with them.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(DatapackSkinReloadListenerWrapper())

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            // A blank stored theme sends nothing, so a theme packet goes out only when one was
            // saved.
            ThemeStorage.read(player).takeIf { it.isNotBlank() }?.let { SyncThemePacket(it).sendToPlayer(player) }
            sendSkins(player)
            // Whatever NotesStorage.read returns is sent without any condition.
            SyncNotesPacket(NotesStorage.read(player)).sendToPlayer(player)
        }
        // The datapack skins change with /reload: every player gets the new list.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register { server, _, _ ->
            server.method_3760().method_14571().forEach(::sendSkins)
        }

        // social
        SocialEvents.register()
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> SocialCommands.register(dispatcher) }
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            // Capabilities and mute preferences go out even when social is disabled, so the client
            // gets the server's social settings either way.
            SocialCapabilitiesPacket.fromServerConfig().sendToPlayer(player)
            SyncSocialMutePacket(SocialMuteStorage.readPrefs(player)).sendToPlayer(player)
            // SocialData is only loaded when social is enabled, so with it off this listener never
            // touches profiles or mutes.
            if (CobblemonSmartphone.config.features.enableSocial) {
                val data = SocialData.get(server)
                // Known to the trainer directory from the first join, under their current name.
                data.profileFor(player.method_5667(), player.method_7334().name)
                // The muted-by list for this player's UUID is sent right after profileFor has been
                // called for them.
                SyncMutedPlayersPacket(data.mutedBy(player.method_5667())).sendToPlayer(player)
            }
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val player = handler.field_14140
            // Per-player state in the interaction, call, request limiter and photo managers is
            // released here. The first two take the player entity; the last two take only the
            // UUID.
            SmartphoneInteractionManager.onLogout(player)
            SocialCallManager.onLogout(player)
            SocialRequestLimiter.forget(player.method_5667())
            SocialPhotoStore.forget(player.method_5667())
        }

        // apps
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> SmartphoneCommands.register(dispatcher) }
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            // The second argument is the player's check against
            // CalendarServerData.OP_PERMISSION_LEVEL, computed once at join.
            SyncPersonalCalendarPacket(
                CalendarPersonalStorage.read(player),
                player.method_5687(CalendarServerData.OP_PERMISSION_LEVEL)
            ).sendToPlayer(player)
            // Server-wide events come from the server's own calendar data, so every player gets
            // the same list.
            SyncServerCalendarPacket(CalendarServerData.get(server).listEvents()).sendToPlayer(player)
            // Datapack screens and actions are sent as the loaders hold them after the last
            // reload.
            SyncDatapackScreensPacket(DatapackScreenLoader.getScreenJson()).sendToPlayer(player)
            SyncDatapackActionsPacket(DatapackActionLoader.getSyncedActions()).sendToPlayer(player)
            SyncQuickActionsPacket(QuickActionBindingsStorage.read(player)).sendToPlayer(player)
            // Without the structure compass feature, no structure list is sent and
            // StructureDataProvider is not queried.
            if (CobblemonSmartphone.config.features.enableStructureCompass) {
                SyncStructuresPacket(StructureDataProvider.all(server)).sendToPlayer(player)
            }
        }
        // Both loaders are reload listeners, so their content is rebuilt on reload. The
        // END_DATA_PACK_RELOAD listener below then pushes the result out.
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(DatapackScreenLoader)
        ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(DatapackActionLoader)
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register { server, _, _ ->
            val screens = SyncDatapackScreensPacket(DatapackScreenLoader.getScreenJson())
            val actions = SyncDatapackActionsPacket(DatapackActionLoader.getSyncedActions())
            server.method_3760().method_14571().forEach {
                screens.sendToPlayer(it)
                actions.sendToPlayer(it)
            }
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            DatapackScreenExecutor.onPlayerDisconnect(handler.field_14140.method_5667())
            // Both are keyed by the leaving player's UUID.
            ExecuteDatapackActionHandler.onPlayerDisconnect(handler.field_14140.method_5667())
        }
        // Clears everything the screen executor still holds. Nothing from a stopped server remains
        // when another starts in the same process, as when a singleplayer world is closed and
        // reopened.
        ServerLifecycleEvents.SERVER_STOPPED.register { DatapackScreenExecutor.clearAll() }

        // rotom
        ServerTickEvents.END_SERVER_TICK.register { server ->
            RotomServerManager.tick(server)
            // Ticked after the Rotom manager, at the end of every server tick.
            RotomDroneServerManager.tick(server)
        }
        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            // The Rotom config goes out before the managers' join hooks run, so it reaches the
            // client ahead of anything those hooks send.
            SyncRotomConfigPacket.fromServerConfig().sendToPlayer(player)
            RotomServerManager.onPlayerJoin(player)
            RotomDroneServerManager.onPlayerJoin(player)
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            RotomServerManager.onPlayerDisconnect(handler.field_14140)
            RotomDroneServerManager.onPlayerDisconnect(handler.field_14140)
        }
        // Only the drone manager gets a full clear at server stop.
        ServerLifecycleEvents.SERVER_STOPPED.register { RotomDroneServerManager.clearAll() }
    }

    /**
     * Reads DatapackSkinLoader.skins at call time, so both the join listener and the reload
     * listener send the current list.
     */
    private fun sendSkins(player: class_3222) = SyncSmartphoneSkinsPacket(DatapackSkinLoader.skins).sendToPlayer(player)
}
