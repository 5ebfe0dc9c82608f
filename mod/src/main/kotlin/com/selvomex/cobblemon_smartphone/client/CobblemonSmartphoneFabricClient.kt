/*
 * Wires the smartphone mod into the Fabric client: onInitializeClient runs once and only registers
 * callbacks, lazy providers and keybindings, doing no per-frame work itself. After that, the
 * end-of-tick callback turns key presses into phone, scanner, dialogue, drone, quick-action and
 * call actions and then advances the client-side state holders. The HUD callback draws the
 * overlays each frame, and the disconnect callback wipes the same holders so nothing carries over
 * to the next connection. Refined Storage compatibility waits until the client has fully started,
 * and client network handlers are registered at the very end.
 */
package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.CobblemonSmartphoneFabricNetworkManager
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.client.dev.GuiScreenshotHarness
import com.selvomex.cobblemon_smartphone.client.gui.CallOverlay
import com.selvomex.cobblemon_smartphone.client.gui.GpsCompassOverlay
import com.selvomex.cobblemon_smartphone.client.gui.RotomDialogueOverlay
import com.selvomex.cobblemon_smartphone.client.gui.RotomDroneOverlay
import com.selvomex.cobblemon_smartphone.client.gui.RotomTrackerOverlay
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassOverlay
import com.selvomex.cobblemon_smartphone.client.keybind.QuickActionDispatcher
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.client.render.RotomPlayerRenderLayer
import com.selvomex.cobblemon_smartphone.client.social.CallClientTicker
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient
import com.selvomex.cobblemon_smartphone.compat.refinedstorage.RefinedStorageAccessHolder
import com.selvomex.cobblemon_smartphone.compat.refinedstorage.RefinedStorageAccessImpl
import com.selvomex.cobblemon_smartphone.compat.voicechat.VoiceChatBridge
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.item.SdCardItem
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenClientState
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_326

/**
 * Client-side mod initializer for the Fabric loader.
 *
 * Registers keybindings, item colors, extra models, client resource
 * providers and tick-driven input handling, HUD overlays and disconnect cleanup.
 */
class CobblemonSmartphoneFabricClient : ClientModInitializer {
    override fun onInitializeClient() {
        // Deferred to CLIENT_STARTED so the compat setup runs once the game client exists; any
        // Throwable, errors as well as exceptions, is logged instead of aborting startup.
        ClientLifecycleEvents.CLIENT_STARTED.register { _ ->
            try {
                // Only touch the Refined Storage implementation when the mod is loaded.
                if (FabricLoader.getInstance().isModLoaded("refinedstorage")) {
                    RefinedStorageAccessImpl.initializeClient()
                } else {
                    // Without the mod, a holder instance is asked to initialize if one has been
                    // set; a null instance makes this a no-op.
                    RefinedStorageAccessHolder.instance?.initializeClient()
                }
            } catch (t: Throwable) {
                CobblemonSmartphone.LOGGER.error("Failed to initialize Refined Storage client compatibility", t)
            }
        }
        // Set up player provider for theme detection
        SmartphoneThemeHelper.clientPlayerProvider = {
            class_310.method_1551().field_1724
        }

        // Set up resource manager provider for skin system
        SmartphoneSkinRegistry.clientResourceManagerProvider = {
            class_310.method_1551()?.method_1478()
        }
        // The theme and skin providers above are lambdas, so they read the client state anew on
        // every invocation rather than capturing it during initialization.
        RotomInteractionClientHandler.register()
        RotomPlayerRenderLayer.register()

        // Register item color providers for tinting
        ColorProviderRegistry.ITEM.register(
            class_326 { stack, tintIndex ->
                if (tintIndex == 0) SmartphoneHelper.getRibbonTintColor(stack) else 0xFFFFFFFF.toInt()
            },
            CobblemonSmartphoneItems.ROTOM_RIBBON,
            CobblemonSmartphoneItems.ROTOM_BOWTIE
        )

        // Tint layer 0 of the ribbon and bowtie and layer 1 of the SD card are colored per stack;
        // every other layer gets 0xFFFFFFFF, opaque white, which leaves the texture unchanged.
        ColorProviderRegistry.ITEM.register(
            class_326 { stack, tintIndex ->
                if (tintIndex == 1) SdCardItem.getTintColor(stack) else 0xFFFFFFFF.toInt()
            },
            CobblemonSmartphoneItems.SD_CARD
        )

        // Registers extra models so they are baked alongside the normal item models even though no
        // item model file references them directly.
        ModelLoadingPlugin.register(ModelLoadingPlugin { context ->
            // Pre-load the hand and Rotom models of every smartphone color, plus all skin models.
            SmartphoneColor.entries.forEach {
                context.addModels(it.handModelPath)
                context.addModels(it.rotomModelPath)
            }
            // The base Rotom item model is added once, separately from the per-color hand and
            // Rotom models.
            context.addModels(class_2960.method_60655("cobblemon_smartphone", "item/rotom"))
            // ensureLoaded runs before getAllModelLocations so the skin locations are read after
            // loading; if the client or resource manager is null, loading is skipped and the
            // registry's current contents are used.
            class_310.method_1551()?.method_1478()?.let { SmartphoneSkinRegistry.ensureLoaded(it) }
            SmartphoneSkinRegistry.getAllModelLocations().forEach { context.addModels(it) }
        })

        // Register keybindings first so they're available in key handlers
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.OPEN_SMARTPHONE)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.SCANNER)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.DISMISS_DIALOGUE)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.ROTOM_DRONE)
        // Keys are registered in list order, and that list index becomes the slot number passed to
        // the dispatcher in the tick handler.
        SmartphoneKeybinds.QUICK_ACTION_SLOTS.forEach { KeyBindingHelper.registerKeyBinding(it) }
        // Answer and decline keys are only added to the key list when the voice chat mod is
        // present.
        if (VoiceChatBridge.isModPresent()) {
            KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.ANSWER_CALL)
            KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.DECLINE_CALL)
        }

        // Register client tick event for keybind handling and client state ticking
        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { client ->
            // Handle keybind presses (press-events — fires once per keypress)
            while (SmartphoneKeybinds.OPEN_SMARTPHONE.method_1436()) {
                FabricSmartphoneKeybindHandler.handleKeybind()
            }
            while (SmartphoneKeybinds.SCANNER.method_1436()) {
                FabricSmartphoneKeybindHandler.handleScannerKeybind()
            }
            while (SmartphoneKeybinds.DISMISS_DIALOGUE.method_1436()) {
                // One dismiss press closes both the local Rotom dialogue and the tracker.
                RotomDialogueClientState.dismissLocalDialogue()
                RotomTrackerClientState.dismiss()
            }
            while (SmartphoneKeybinds.ROTOM_DRONE.method_1436()) {
                RotomDroneClientManager.toggleFromKeybind()
            }
            SmartphoneKeybinds.QUICK_ACTION_SLOTS.forEachIndexed { slot, key ->
                while (key.method_1436()) {
                    // forEachIndexed supplies a zero-based index, so the third slot key triggers
                    // slot 2; the while loop fires once for each press queued this tick.
                    QuickActionDispatcher.trigger(slot)
                }
            }
            while (SmartphoneKeybinds.ANSWER_CALL.method_1436()) {
                CallOverlay.pressAnswer()
            }
            while (SmartphoneKeybinds.DECLINE_CALL.method_1436()) {
                CallOverlay.pressHangup()
            }

            // Tick the input handler (for additional state management)
            FabricSmartphoneKeybindHandler.onClientTick(client)

            // The state tickers run after all key handling, so an action triggered by a key this
            // tick is already reflected when they tick.
            CallClientTicker.tick()
            RotomClientManager.tick()
            RotomDroneClientManager.tick()
            SocialPhotoClient.tick()

            // Tick GPS compass
            GpsClientState.tick()

            // Tick Structure compass
            StructureCompassClientState.tick()

            RotomTrackerClientState.tick()
            CalendarClientState.tick()
            GuiScreenshotHarness.tick(client)
        })

        // Draw HUD overlays (call, compasses, camera, Rotom dialogue and tracker) when in-game
        HudRenderCallback.EVENT.register(HudRenderCallback { guiGraphics, _ ->
            if (RotomDroneClientManager.isActive()) {
                // While the drone view is active it owns the HUD: only its overlay is drawn, and
                // the return skips every other overlay.
                RotomDroneOverlay.render(guiGraphics)
                return@HudRenderCallback
            }
            // The remaining overlays draw in this order, so later ones such as the Rotom dialogue
            // and tracker paint over earlier ones where they overlap.
            CallOverlay.render(guiGraphics)
            GpsCompassOverlay.render(guiGraphics)
            StructureCompassOverlay.render(guiGraphics)
            SocialPhotoClient.renderCameraOverlay(guiGraphics)
            RotomDialogueOverlay.render(guiGraphics)
            RotomTrackerOverlay.render(guiGraphics)
        })

        // Resets per-session client state so a later connection starts empty; registered datapack
        // actions and skins are dropped along with it.
        ClientPlayConnectionEvents.DISCONNECT.register(ClientPlayConnectionEvents.Disconnect { _, _ ->
            SocialClientSession.clear()
            CalendarClientState.clear()
            NotesClientState.clear()
            GpsClientState.reset()
            StructureCompassClientState.reset()
            RotomTrackerClientState.reset()
            RotomScannerClientState.reset()
            RotomDroneClientManager.reset()
            RotomClientManager.reset()
            SmartphoneHelper.clearClientContext()
            DatapackScreenClientState.clear()
            SmartphoneActionRegistry.clearDatapackActions()
            SmartphoneSkinRegistry.clearDatapackSkins()
            // Reassigning the config discards whatever the in-memory config held during the
            // session and leaves only what SmartphoneConfig.load returns.
            CobblemonSmartphone.config = SmartphoneConfig.load()
        })

        CobblemonSmartphoneFabricNetworkManager.registerClientHandlers()
    }
}
