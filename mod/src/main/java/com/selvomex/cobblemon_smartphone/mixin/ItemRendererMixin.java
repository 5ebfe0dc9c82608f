/*
 * Swaps the model the item renderer uses for smartphone stacks before rendering begins. The method
 * replaces the model argument at the head of method_23179. The four listed transform types get the
 * stack's own hand model first, then a color model chosen by whether the phone is a Rotom phone.
 * Other transform types get a skin-resolved inventory model when one exists. Lookups use the
 * "inventory" variant that ModelLoaderMixin registers under, and any other stack, or any failed
 * lookup outside hand contexts, keeps the original model.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.item.SmartphoneItem;
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinHelper;
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper;

import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1092;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_918.class)
public abstract class ItemRendererMixin {

    /**
     * argsOnly with HEAD means the returned value replaces the incoming model parameter before any
     * rendering code reads it.
     */
    @ModifyVariable(
            method = "method_23179(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;IILnet/minecraft/class_1087;)V",
            at = @At("HEAD"),
            argsOnly = true
    )
    private class_1087 smartphone$overrideModel(
            class_1087 originalModel,
            class_1799 stack,
            class_811 transformType,
            boolean leftHanded,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            int overlay
    ) {
        if (stack.method_7909() instanceof SmartphoneItem smartphone) {

            // First- and third-person hand contexts use the dedicated hand model
            boolean isHandContext = (
                    transformType == class_811.field_4322 ||
                            transformType == class_811.field_4321 ||
                            transformType == class_811.field_4320 ||
                            transformType == class_811.field_4323
            );

            // Models are fetched from the client's model manager, so they must already be baked
            // under the ids built below.
            class_1092 modelManager = class_310.method_1551().method_1554();

            if (isHandContext) {

                class_2960 customHandModel = smartphone.getHandModel(stack);
                class_1087 customHandBaked = modelManager.method_4742(
                        new class_1091(customHandModel, "inventory")
                );

                // Identity comparison with the method_4744 result is how a failed lookup is
                // detected, since the lookup returns that object rather than null.
                if (customHandBaked != modelManager.method_4744()) {
                    return customHandBaked;
                }

                // The fallback is returned without the identity check, so a missing color model is
                // drawn as whatever method_4744 yields.
                class_2960 fallbackHand = SmartphoneHelper.INSTANCE.isRotomPhone(stack)
                        ? smartphone.getColor().getRotomModelPath()
                        : smartphone.getColor().getHandModelPath();
                return modelManager.method_4742(
                        new class_1091(fallbackHand, "inventory")
                );
            }

            // A null result means the stack has no skin override, and the original model is kept.
            class_2960 invOverride = SmartphoneSkinHelper.resolveInventoryModel(stack, smartphone.getColor());
            if (invOverride != null) {
                class_1087 customInv = modelManager.method_4742(
                        new class_1091(invOverride, "inventory")
                );
                if (customInv != modelManager.method_4744()) {
                    return customInv;
                }
            }
        }

        // Reached for non-smartphone stacks and for non-hand contexts whose skin model is absent
        // or unresolved.
        return originalModel;
    }
}
