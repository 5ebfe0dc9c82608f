/*
 * After method_1706 builds the item color table, registers a tint for the Rotom ribbon and bowtie
 * items.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems;
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper;

import net.minecraft.class_1935;
import net.minecraft.class_324;
import net.minecraft.class_325;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_325.class)
public abstract class ItemColorsMixin {
    @Inject(method = "method_1706", at = @At("RETURN"))
    private static void cobblemon_smartphone$registerRibbonColors(class_324 blockColors, CallbackInfoReturnable<class_325> cir) {
        class_325 itemColors = cir.getReturnValue();
        // Only tint layer 0 takes the stack's ribbon color from SmartphoneHelper. Every other
        // layer gets -1, which leaves its texture untinted.
        itemColors.method_1708((stack, tintIndex) -> tintIndex == 0 ? SmartphoneHelper.INSTANCE.getRibbonTintColor(stack) : -1, new class_1935[]{
                CobblemonSmartphoneItems.INSTANCE.getROTOM_RIBBON(),
                CobblemonSmartphoneItems.INSTANCE.getROTOM_BOWTIE()
        });
    }
}
