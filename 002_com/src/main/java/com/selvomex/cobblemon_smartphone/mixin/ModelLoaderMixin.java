/*
 * Adds the smartphone's item models to the loader once its constructor has finished. For every
 * SmartphoneColor it looks up three unbaked models by path with method_4726, wraps each path in a
 * model id with the "inventory" variant, and hands the pair to method_61076. One Rotom model
 * shared by all colors follows the loop. Running at TAIL means the constructor body has already
 * run when these shadowed calls are made.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1088;
import net.minecraft.class_1091;
import net.minecraft.class_1100;
import net.minecraft.class_2960;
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

    @Shadow
    abstract class_1100 method_4726(class_2960 id);

    @Shadow protected abstract void method_61076(class_1091 memoryLocation, class_1100 model);

    @Inject(method = "<init>", at = @At(value = "TAIL"))
    public void smartphone$init(class_324 blockColors, class_3695 profiler, Map<class_2960, class_793> jsonUnbakedModels, Map<class_2960, List<class_9824.class_7777>> blockStates, CallbackInfo ci) {
        // Each color contributes three models (inventory, hand and Rotom), so N colors give 3N
        // registrations plus the one after the loop.
        for (SmartphoneColor color : SmartphoneColor.getEntries()) {
            class_2960 inventoryLocation = color.getInventoryModelPath();
            class_1100 unbakedInvModel = method_4726(inventoryLocation);
            class_1091 inventoryModelId = new class_1091(inventoryLocation, "inventory");
            this.method_61076(inventoryModelId, unbakedInvModel);
            class_2960 handLocation = color.getHandModelPath();
            class_1100 unbakedHandModel = method_4726(handLocation);
            class_1091 handModelId = new class_1091(handLocation, "inventory");
            this.method_61076(handModelId, unbakedHandModel);
            class_2960 rotomColorLocation = color.getRotomModelPath();
            class_1100 unbakedRotomColorModel = method_4726(rotomColorLocation);
            class_1091 rotomColorModelId = new class_1091(rotomColorLocation, "inventory");
            this.method_61076(rotomColorModelId, unbakedRotomColorModel);
        }
        // Fixed id cobblemon_smartphone:item/rotom, registered once rather than per color.
        class_2960 rotomLocation = class_2960.method_60655("cobblemon_smartphone", "item/rotom");
        class_1100 unbakedRotomModel = method_4726(rotomLocation);
        class_1091 rotomModelId = new class_1091(rotomLocation, "inventory");
        this.method_61076(rotomModelId, unbakedRotomModel);
    }
}
