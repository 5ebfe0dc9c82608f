/*
 * Brackets each method_22710 call with RotomPlayerRenderLayer's world-rendering flag, set at HEAD
 * and cleared at RETURN, so the flag is true for the whole pass. Just before the first
 * method_22979 call, it draws the local player's first-person Rotom and the auto-scanner Rotom
 * into the buffer source from field_20951.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.render.RotomAutoScannerRenderer;
import com.selvomex.cobblemon_smartphone.client.render.RotomPlayerRenderLayer;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4599;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    @Shadow @Final private class_4599 field_20951;

    @Inject(method = "method_22710", at = @At(value = "HEAD"))
    private void cobblemon_smartphone$onRenderLevelHead(class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        RotomPlayerRenderLayer.setRenderingWorld(true);
    }

    @Inject(method = "method_22710", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_22979(Lnet/minecraft/class_4587;)V", ordinal = 0))
    private void cobblemon_smartphone$renderFirstPersonRotom(class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        // method_60637(true) supplies the partial tick passed to both renderers.
        float partialTick = deltaTracker.method_60637(true);
        // The first-person Rotom is drawn only when method_19333 returns false, while the
        // auto-scanner below draws in either case.
        if (!camera.method_19333()){
            // Each renderer gets a fresh class_4587, so each starts from an identity transform and
            // they share no matrix state.
            RotomPlayerRenderLayer.renderFirstPersonForLocalPlayer(new class_4587(), field_20951.method_23000(), camera, partialTick);
        }
        RotomAutoScannerRenderer.render(new class_4587(), field_20951.method_23000(), camera, partialTick);
    }

    @Inject(method = "method_22710", at = @At(value = "RETURN"))
    private void cobblemon_smartphone$onRenderLevelReturn(class_9779 deltaTracker, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightTexture, Matrix4f frustumMatrix, Matrix4f projectionMatrix, CallbackInfo ci) {
        // Cleared here so the flag does not stay set after the pass.
        RotomPlayerRenderLayer.setRenderingWorld(false);
    }
}
