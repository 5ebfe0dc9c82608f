/*
 * Sets up the smartphone mod's client side when Fabric starts it. It picks a storage-compat
 * initializer, registers extra models and key mappings, and then hooks the per-tick, HUD-render
 * and disconnect events. Each client tick first drains queued key presses into their handlers and
 * then advances the client-side states. The HUD callback draws overlays from those states, and a
 * disconnect clears or resets several of them. Network handlers are registered last, after every
 * hook is in place.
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
        // With refinedstorage loaded, the concrete implementation is initialized directly.
        // Otherwise only an instance already placed in the holder is initialized, and nothing runs
        // if the holder is null.
        if (FabricLoader.getInstance().isModLoaded("refinedstorage")) {
            RefinedStorageAccessImpl.initializeClient()
        } else {
            RefinedStorageAccessHolder.instance?.initializeClient()
        }
        // A lambda is passed rather than a value, so the player is looked up each time the
        // provider is called instead of being fixed at startup.
        SmartphoneThemeHelper.setClientPlayerProvider { class_310.method_1551().field_1724 }
        RotomInteractionClientHandler.register()

        // Requests extra models beyond the standard ones: a hand model and a rotom model for every
        // SmartphoneColor entry, plus one shared rotom item model.
        ModelLoadingPlugin.register { ctx ->
            for (c in SmartphoneColor.entries) {
                ctx.addModels(c.handModelPath)
                ctx.addModels(c.rotomModelPath)
            }
            ctx.addModels(class_2960.method_60655("cobblemon_smartphone", "item/rotom"))
        }

        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.OPEN_SMARTPHONE)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.SCANNER)
        KeyBindingHelper.registerKeyBinding(SmartphoneKeybinds.DISMISS_DIALOGUE)
        for (k in SmartphoneKeybinds.QUICK_ACTION_SLOTS) {
            KeyBindingHelper.registerKeyBinding(k)
        }
        // Answer and decline are registered only when voice chat is present, but the tick loop
        // below polls both mappings regardless of this check.
        if (VoiceChatBridge.isModPresent) {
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
            // One dismiss key closes both the local Rotom dialogue and the tracker.
            while (SmartphoneKeybinds.DISMISS_DIALOGUE.method_1436()) {
                RotomDialogueClientState.dismissLocalDialogue()
                RotomTrackerClientState.dismiss()
            }
            // The slot's position in QUICK_ACTION_SLOTS is the value handed to the dispatcher, so
            // the third mapping triggers index 2.
            SmartphoneKeybinds.QUICK_ACTION_SLOTS.forEachIndexed { idx, mapping ->
                while (mapping.method_1436()) {
                    QuickActionDispatcher.trigger(idx)
                }
            }
            while (SmartphoneKeybinds.ANSWER_CALL.method_1436()) {
                CallOverlay.pressAnswer()
            }
            while (SmartphoneKeybinds.DECLINE_CALL.method_1436()) {
                CallOverlay.pressHangup()
            }
            // The per-tick updates run only after all key input is handled, so each state already
            // sees this tick's key actions when it advances.
            FabricSmartphoneKeybindHandler.onClientTick(client)
            CallClientTicker.tick()
            RotomClientManager.tick()
            SocialPhotoClient.tick()
            GpsClientState.tick()
            StructureCompassClientState.tick()
            RotomTrackerClientState.tick()
            GuiScreenshotHarness.tick(client)
        }

        // Overlays are drawn in this fixed order on every HUD frame.
        HudRenderCallback.EVENT.register { graphics, _ ->
            CallOverlay.render(graphics)
            GpsCompassOverlay.render(graphics)
            StructureCompassOverlay.render(graphics)
            SocialPhotoClient.renderCameraOverlay(graphics)
            RotomDialogueOverlay.render(graphics)
            RotomTrackerOverlay.render(graphics)
        }

        // Clears the social session and resets the GPS, structure-compass and tracker states, so
        // they do not carry over into the next connection.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            SocialClientSession.clear()
            GpsClientState.reset()
            StructureCompassClientState.reset()
            RotomTrackerClientState.reset()
        }

        // Registers client packet handlers only after the tick, render and disconnect hooks
        // already exist.
        CobblemonSmartphoneFabricNetworkManager.registerClientHandlers()
    }

}
