/*
 * Runs at the end of the slot-decoration draw for every item stack, not only the phone's. It
 * passes this draw context, the stack and the slot position to SmartphoneNotificationRenderer, so
 * the badge lands on top of what the game has already painted.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneNotificationRenderer;
import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the phone's alert badge over its slot wherever the game draws item slot decorations. */
@Mixin(class_332.class)
public abstract class DrawContextMixin {
    // drawItemInSlot
    @Inject(method = "method_51431", at = @At("TAIL"))
    private void cobblemonsmartphone$drawAlert(class_327 textRenderer, class_1799 stack, int x, int y, CallbackInfo ci) {
        // The cast through Object types this mixin instance as the draw context it really is at
        // runtime.
        SmartphoneNotificationRenderer.renderItemDecoration((class_332) (Object) this, stack, x, y);
    }
}
