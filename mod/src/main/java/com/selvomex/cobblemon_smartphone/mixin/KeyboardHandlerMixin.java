/*
 * Lets Escape close the scanner or the photo camera before normal key handling sees it. This
 * happens only on a press, and only while field_1755 is null.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.scanner.ScannerManager;
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient;

import net.minecraft.class_309;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardHandlerMixin {

    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void cobblemonsmartphone$closeScannerOrCameraOnEscape(long windowPointer, int key, int scanCode, int action, int modifiers, CallbackInfo ci) {
        if (action != GLFW.GLFW_PRESS) return;
        if (key != GLFW.GLFW_KEY_ESCAPE) return;
        if (class_310.method_1551().field_1755 != null) return;

        // At most one is closed per press, with the scanner checked first. Cancelling stops the
        // rest of method_1466 from acting on that same Escape.
        if (ScannerManager.INSTANCE.isInUse()) {
            ScannerManager.INSTANCE.deactivate();
            ci.cancel();
        } else if (SocialPhotoClient.INSTANCE.isCameraActive()) {
            SocialPhotoClient.INSTANCE.cancelCamera();
            ci.cancel();
        }
    }
}
