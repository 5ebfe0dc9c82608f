package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager;
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While the Rotom drone flies or the phone's camera is active, the use key takes the photo instead of using the held item. */
@Mixin(class_310.class)
public class MinecraftMixin {

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true)
    private void cobblemonsmartphone$droneRightClick(CallbackInfo ci) {
        if (SocialPhotoClient.INSTANCE.onUseKey()) {
            ci.cancel();
            return;
        }
        if (!RotomDroneClientManager.isActive()) return;
        RotomDroneClientManager.onRightClick();
        ci.cancel();
    }
}
