/*
 * Sets up the smartphone mod's client side when Fabric starts the client. It picks a storage
 * compat path, gives shared helpers lazy providers for the client player and resource manager, and
 * registers extra models and key bindings. It then hooks per-tick, HUD and disconnect callbacks
 * into the client state objects and overlays. Each tick first drains the queued key presses and
 * then advances every ticking state object, so this tick's presses are seen by those updates.
 * Disconnect resets per-server state, and network handlers are registered last.
 */
package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.CobblemonSmartphoneFabricNetworkManager
import com.selvomex.cobblemon_smartphone.client.dev.GuiScreenshotHarness
import com.selvomex.cobblemon_smartphone.client.gui.CallOverlay
import com.selvomex.cobblemon_smartphone.client.gui.GpsCompassOverlay
import com.selvomex.cobblemon_smartphone.client.gui.RotomDialogueOverlay
import com.selvomex.cobblemon_smartphone.client.gui.RotomTrackerOverlay
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassOverlay
import com.selvomex.cobblemon_smartphone.client.keybind.QuickActionDispatcher
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.client.social.CallClientTicker
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.compat.refinedstorage.RefinedStorageAccessHolder
import com.selvomex.cobblemon_smartphone.compat.refinedstorage.RefinedStorageAccessImpl
import com.selvomex.cobblemon_smartphone.compat.voicechat.VoiceChatBridge
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960
import net.minecraft.class_310

class CobblemonSmartphoneFabricClient : ClientModInitializer {
    override fun onInitializeClient() {
        // With the mod present the concrete implementation is used directly; otherwise the
        // holder's instance may be null, and the safe call then skips client setup entirely.
        if (FabricLoader.getInstance().isModLoaded("refinedstorage")) {
            RefinedStorageAccessImpl.initializeClient()
        } else {
            RefinedStorageAccessHolder.instance?.initializeClient()
        }
        // The lambda is evaluated on each use, not here, so it returns whatever the client holds
        // at that moment, which can be null before a world is joined.
        SmartphoneThemeHelper.setClientPlayerProvider {
            class_310.method_1551().field_1724
        }
        // The safe calls let this provider yield null instead of throwing when the client or its
        // resource manager is not yet available.
        SmartphoneSkinRegistry.setClientResourceManagerProvider {
            class_310.method_1551()?.method_1478()
        }
        RotomInteractionClientHandler.register()
        // Each colour adds two models, a hand model and a rotom model, and one shared rotom item
        // model follows.
        ModelLoadingPlugin.register { ctx ->
            for (colour in SmartphoneColor.entries) {
                ctx.addModels(colour.handModelPath)
                ctx.addModels(colour.rotomModelPath)
            }
            ctx.addModels(
                class_2960.method_60655(
                    "cobblemon_smartphone",
                    "item/rotom",
                )
            )
            // The skin registry is loaded here so that allModelLocations is filled before the loop
            // below reads it. With no resource manager yet, the loop uses whatever the registry
            // already holds.
            class_310.method_1551()?.method_1478()?.let { rm ->
                SmartphoneSkinRegistry.ensureLoaded(rm)
            }
            for (modelId in SmartphoneSkinRegistry.allModelLocations) {
                ctx.addModels(modelId)
            }
        }
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.OPEN_SMARTPHONE)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.SCANNER)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.DISMISS_DIALOGUE)
        for (binding in SmartphoneKeybinds.QUICK_ACTION_SLOTS) {
            KeyBindingHelper.registerKeyBinding(binding)
        }
        // The answer and decline bindings are registered only when the voice chat mod is present.
        if (VoiceChatBridge.isModPresent()) {
            KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.ANSWER_CALL)
            KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.DECLINE_CALL)
        }
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (SmartphoneKeybinds.OPEN_SMARTPHONE.method_1436()) {
                FabricSmartphoneKeybindHandler.handleKeybind()
            }
            while (SmartphoneKeybinds.SCANNER.method_1436()) {
                FabricSmartphoneKeybindHandler.handleScannerKeybind()
            }
            while (SmartphoneKeybinds.DISMISS_DIALOGUE.method_1436()) {
                // One dismiss key closes both the local dialogue and the tracker.
                RotomDialogueClientState.dismissLocalDialogue()
                RotomTrackerClientState.dismiss()
            }
            // The slot's position in QUICK_ACTION_SLOTS is the index sent to the dispatcher, so
            // the first binding triggers action 0.
            for ((index, binding) in SmartphoneKeybinds.QUICK_ACTION_SLOTS.withIndex()) {
                while (binding.method_1436()) {
                    QuickActionDispatcher.trigger(index)
                }
            }
            while (SmartphoneKeybinds.ANSWER_CALL.method_1436()) {
                CallOverlay.pressAnswer()
            }
            while (SmartphoneKeybinds.DECLINE_CALL.method_1436()) {
                CallOverlay.pressHangup()
            }
            // These run after the key loops, so they see any state the presses above changed in
            // this same tick.
            FabricSmartphoneKeybindHandler.onClientTick(client)
            CallClientTicker.tick()
            RotomClientManager.tick()
            SocialPhotoClient.tick()
            GpsClientState.tick()
            StructureCompassClientState.tick()
            RotomTrackerClientState.tick()
            GuiScreenshotHarness.tick(client)
        }
        HudRenderCallback.EVENT.register { guiGraphics, _ ->
            CallOverlay.render(guiGraphics)
            GpsCompassOverlay.render(guiGraphics)
            StructureCompassOverlay.render(guiGraphics)
            SocialPhotoClient.renderCameraOverlay(guiGraphics)
            RotomDialogueOverlay.render(guiGraphics)
            RotomTrackerOverlay.render(guiGraphics)
        }
        // Clearing the session and resetting GPS, structure compass and tracker state keeps a
        // later connection from starting with data from the previous server.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            SocialClientSession.clear()
            GpsClientState.reset()
            StructureCompassClientState.reset()
            RotomTrackerClientState.reset()
        }
        CobblemonSmartphoneFabricNetworkManager.registerClientHandlers()
    }
}
