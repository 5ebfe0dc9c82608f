/*
 * Overrides arm and head rotations at the end of method_2819 for players whom RotomClientManager
 * marks as taking a selfie, looked up by the id from method_5667. field_3401 is raised and steered
 * by head pitch and yaw, with walking sway and a slow idle oscillation. field_27433 swings with
 * the walk, and field_3398 follows the head. On a class_591 model each finished pose is copied
 * with method_17138 onto its paired part, so each copy must follow that part's last change.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_572.class)
public abstract class HumanoidModelMixin {

    @Shadow @Final public class_630 field_3401;
    @Shadow @Final public class_630 field_27433;
    @Shadow @Final public class_630 field_3398;
    @Shadow @Final public class_630 field_3394;

    @Inject(method = "method_2819(Lnet/minecraft/class_1309;FFFFF)V", at = @At("RETURN"))
    private void cobblemonsmartphone$applySelfiePose(class_1309 entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) return;
        if (!RotomClientManager.INSTANCE.isPlayerSelfie(player.method_5667())) return;

        // 0.0174532925 is π/180, converting degrees to radians.
        float pitchRad = headPitch * 0.0174532925f;
        float yawRad   = netHeadYaw * 0.0174532925f;

        // Example: headPitch 20 gives 0.349 rad, so field_3654 = -1.45 + 0.297 ≈ -1.15.
        field_3401.field_3654 = -1.45f + pitchRad * 0.85f;
        field_3401.field_3675 = -0.28f + yawRad * 0.70f;
        field_3401.field_3674 = 0.22f + yawRad * 0.35f - pitchRad * 0.15f;

        // Scaled by limbSwingAmount, so standing still adds no walk motion.
        float walkBob = class_3532.method_15374(limbSwing * 0.6662F) * 0.1F * limbSwingAmount;
        float walkSway = class_3532.method_15362(limbSwing * 0.6662F) * 0.08F * limbSwingAmount;
        field_3401.field_3654 += walkBob;
        field_3401.field_3674 += walkSway;

        float idleBreath = class_3532.method_15374(ageInTicks * 0.08f) * 0.025f;
        field_3401.field_3654 += idleBreath;
        if ((Object) this instanceof class_591<?> playerModel) {
            playerModel.field_3486.method_17138(field_3401);
        }

        // Set outright rather than added, replacing whatever method_2819 computed for this part.
        field_27433.field_3654 = class_3532.method_15362(limbSwing * 0.6662F) * 1.2f * limbSwingAmount;
        field_27433.field_3675 = 0.0f;
        field_27433.field_3674 = -0.10f + class_3532.method_15374(limbSwing * 0.6662F) * 0.05f * limbSwingAmount;

        if ((Object) this instanceof class_591<?> playerModel2) {
            playerModel2.field_3484.method_17138(field_27433);
        }
        field_3398.field_3654 = pitchRad * 0.75f - 0.20f;
        field_3398.field_3675 = 0.12f + yawRad * 0.65f;
        // field_3394 is copied only after field_3398 has its final values.
        field_3394.method_17138(field_3398);
    }
}
