/*
 * Registers the smartphone models with the model loader as it is constructed, so they get baked
 * alongside the vanilla models. For every SmartphoneColor it adds inventory, hand and Rotom-color
 * models, then a shared Rotom model. It then reloads the skin registry and adds each skin model it
 * lists, plus skin model JSONs found by scanning the loaded model resources. Every id uses the
 * "inventory" variant, which is what ItemRendererMixin looks up at render time.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor;
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1088;
import net.minecraft.class_1091;
import net.minecraft.class_1100;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_3695;
import net.minecraft.class_793;
import net.minecraft.class_9824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1088.class)
public abstract class ModelLoaderMixin {

    @Shadow abstract class_1100 method_4726(class_2960 id);

    @Shadow
    protected abstract void method_61076(final class_1091 modelId, final class_1100 unbakedModel);

    /**
     * TAIL ensures the loader's own fields are initialized before method_4726 and method_61076 are
     * used.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    public void smartphone$init(class_324 blockColors,
                                class_3695 profilerFiller,
                                Map<class_2960, class_793> modelResources,
                                Map<class_2960, List<class_9824.class_7777>> blockStateResources,
                                CallbackInfo ci
    ) {
        // Three models per color; a color whose path has no model still gets whatever unbaked
        // model method_4726 returns for it.
        for(SmartphoneColor color : SmartphoneColor.getEntries()) {
            class_2960 inventoryLocation = color.getInventoryModelPath();
            class_1100 unbakedInvModel = method_4726(inventoryLocation);
            class_1091 inventoryModelId = new class_1091(inventoryLocation, "inventory");

            method_61076(inventoryModelId, unbakedInvModel);

            class_2960 handLocation = color.getHandModelPath();
            class_1100 unbakedHandModel = method_4726(handLocation);
            class_1091 handModelId = new class_1091(handLocation, "inventory");

            method_61076(handModelId, unbakedHandModel);

            class_2960 rotomColorLocation = color.getRotomModelPath();
            class_1100 unbakedRotomColorModel = method_4726(rotomColorLocation);
            class_1091 rotomColorModelId = new class_1091(rotomColorLocation, "inventory");

            method_61076(rotomColorModelId, unbakedRotomColorModel);
        }

        class_2960 rotomLocation = class_2960.method_60655("cobblemon_smartphone", "item/rotom");
        class_1100 unbakedRotomModel = method_4726(rotomLocation);
        class_1091 rotomModelId = new class_1091(rotomLocation, "inventory");

        method_61076(rotomModelId, unbakedRotomModel);

        // Reloading here, before the skin loop, makes getAllModelLocations reflect current
        // resources; without a client or resource manager the registry keeps its earlier contents.
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1478() != null) {
            SmartphoneSkinRegistry.reload(mc.method_1478());
        }

        for (class_2960 skinModelLoc : SmartphoneSkinRegistry.INSTANCE.getAllModelLocations()) {
            class_1100 unbakedSkin = method_4726(skinModelLoc);
            // method_4726 is passed to the unbaked model as its lookup, so models it depends on
            // come from this same loader.
            unbakedSkin.method_45785(this::method_4726);
            method_61076(new class_1091(skinModelLoc, "inventory"), unbakedSkin);
        }

        // Also register any skin model JSONs found among the loaded model resources
        for (class_2960 jsonKey : modelResources.keySet()) {
            String path = jsonKey.method_12832();
            if ((path.startsWith("models/smartphone_skins/") || path.startsWith("models/item/smartphone_skins/")) && path.endsWith(".json")) {
                // Strips the "models/" prefix and the ".json" suffix, so
                // "models/item/smartphone_skins/red.json" becomes "item/smartphone_skins/red".
                String trimmed = path.substring("models/".length(), path.length() - ".json".length());
                // The namespace of the resource key is kept, so skins from any namespace are
                // registered under their own namespace.
                class_2960 modelLoc = class_2960.method_60655(jsonKey.method_12836(), trimmed);
                class_1100 unbakedSkin = method_4726(modelLoc);
                unbakedSkin.method_45785(this::method_4726);
                method_61076(new class_1091(modelLoc, "inventory"), unbakedSkin);
            }
        }
    }


}
