/*
 * Repositions the camera at the end of each method_19321 call for two phone features. With the
 * photo camera on in a detached view, it models a phone held at arm's length. A shoulder point is
 * placed, then a hand that reaches out following the head, then a lens just past the hand. The
 * lens is pulled in front of any block and aimed back at the eyes. While the Rotom drone is
 * active, a second injector overwrites rotation and position with the drone's interpolated pose.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager;
import com.selvomex.cobblemon_smartphone.client.social.SocialPhotoClient;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow protected abstract void method_19322(class_243 pos);

    @Inject(method = "method_19321", at = @At("RETURN"))
    private void cobblemonsmartphone$applySelfieCamera(class_1922 level, class_1297 entity, boolean detached, boolean mirrored, float partialTicks, CallbackInfo ci) {
        // Leaves the existing placement alone unless the photo camera is on, the view is detached
        // and the viewed entity is a player.
        if (!SocialPhotoClient.INSTANCE.isCameraActive() || !detached || !(entity instanceof class_1657 player)) return;

        // Blends previous and current tick positions by partialTicks so the camera follows the
        // player smoothly between ticks.
        double px = class_3532.method_16436(partialTicks, player.field_6038, player.method_23317());
        double py = class_3532.method_16436(partialTicks, player.field_5971, player.method_23318());
        double pz = class_3532.method_16436(partialTicks, player.field_5989, player.method_23321());
        double eyeY = py + player.method_18381(player.method_18376());
        float viewYaw = player.method_5705(partialTicks);
        float viewPitch = player.method_5695(partialTicks);
        float bodyYaw = class_3532.method_17821(partialTicks, player.field_6220, player.field_6283);
        // relYaw is how far the head is turned from the body, normalised with method_15393, and it
        // drives the arm reach below.
        float relYaw = class_3532.method_15393(viewYaw - bodyYaw);

        double yawRad = Math.toRadians(viewYaw);
        double pitchRad = Math.toRadians(viewPitch);
        double relYawRad = Math.toRadians(relYaw);

        // Forward and right unit vectors on the horizontal plane; at yaw 0 forward is (0, 1) in
        // x/z and right is (-1, 0).
        double fwdX = -Math.sin(yawRad);
        double fwdZ =  Math.cos(yawRad);
        double rightX = -Math.cos(yawRad);
        double rightZ = -Math.sin(yawRad);

        // The shoulder sits 0.32 to the player's right of the position's x/z and 0.22 below the
        // eyes.
        double shoulderX = px + rightX * 0.32;
        double shoulderY = eyeY - 0.22;
        double shoulderZ = pz + rightZ * 0.32;

        // At relYaw 0 the hand sits 0.06 left and 0.72 forward. At relYaw 90 it sits 0.36 right
        // with forward reach 0.72·cos(45°) ≈ 0.51. Pitch 30 lowers it from +0.10 to about -0.175.
        double lateralReach = -0.06 + Math.sin(relYawRad) * 0.42;
        double fwdReach = 0.72 * Math.cos(pitchRad) * Math.cos(relYawRad * 0.5);
        double reachY = 0.10 - Math.sin(pitchRad) * 0.55;

        double handX = shoulderX + fwdX * fwdReach + rightX * lateralReach;
        double handY = shoulderY + reachY;
        double handZ = shoulderZ + fwdZ * fwdReach + rightZ * lateralReach;

        double extX = handX - shoulderX;
        double extY = handY - shoulderY;
        double extZ = handZ - shoulderZ;
        double extLen = Math.sqrt(extX * extX + extY * extY + extZ * extZ);
        // If the hand lands on the shoulder, length 1 avoids dividing by zero, and the lens then
        // sits at the hand plus the elevation.
        if (extLen < 0.001) extLen = 1.0;
        double normExtX = extX / extLen;
        double normExtY = extY / extLen;
        double normExtZ = extZ / extLen;

        double camDistPastHand = 0.22;
        double camElev = 0.24;
        double rawCamX = handX + normExtX * camDistPastHand;
        double rawCamY = handY + normExtY * camDistPastHand + camElev;
        double rawCamZ = handZ + normExtZ * camDistPastHand;

        double targetX = px;
        double targetY = eyeY - 0.02;
        double targetZ = pz;

        class_243 targetVec = new class_243(targetX, targetY, targetZ);
        class_243 rawCamVec = new class_243(rawCamX, rawCamY, rawCamZ);
        // Pull the camera in front of any block between the player's eyes and the held phone
        class_3965 hit = level.method_17742(new class_3959(targetVec, rawCamVec, class_3959.class_3960.field_23142, class_3959.class_242.field_1348, entity));
        class_243 finalCamPos;
        // On a hit more than 0.35 from the eyes, the camera is nudged 0.12 back toward them, so a
        // hit 1.0 away ends 0.88 away. Closer hits keep the hit point itself.
        if (hit.method_17783() != class_239.class_240.field_1333) {
            class_243 hitPos = hit.method_17784();
            double hdx = targetX - hitPos.field_1352;
            double hdy = targetY - hitPos.field_1351;
            double hdz = targetZ - hitPos.field_1350;
            double hlen = Math.sqrt(hdx * hdx + hdy * hdy + hdz * hdz);
            if (hlen > 0.35){
                finalCamPos = hitPos.method_1031((hdx / hlen) * 0.12, (hdy / hlen) * 0.12, (hdz / hlen) * 0.12);
            } else {
                finalCamPos = hitPos;
            }
        } else {
            finalCamPos = rawCamVec;
        }

        // Aims from the final camera position back to the target. method_15349 gives the angle in
        // radians, which is converted to degrees, with yaw shifted by 90 and pitch negated. The
        // extra 13 degrees turns the view off the direct line.
        double dirX = targetX - finalCamPos.field_1352;
        double dirY = targetY - finalCamPos.field_1351;
        double dirZ = targetZ - finalCamPos.field_1350;
        double distXZ = Math.sqrt(dirX * dirX + dirZ * dirZ);
        float baseYaw = (float) (class_3532.method_15349(dirZ, dirX) * (180.0 / Math.PI)) - 90.0f;
        float basePitch = (float) -(class_3532.method_15349(dirY, distXZ) * (180.0 / Math.PI));
        float camYaw = baseYaw + 13.0f;
        method_19325(camYaw, basePitch);
        method_19322(finalCamPos);
    }

    /** While the Rotom drone flies, the camera sits at the drone, blended between ticks, and looks its way. */
    @Inject(method = "method_19321", at = @At("RETURN"))
    private void cobblemonsmartphone$applyDroneCamera(class_1922 level, class_1297 entity, boolean detached, boolean mirrored, float partialTicks, CallbackInfo ci) {
        // Applies regardless of view mode or entity. When the drone is inactive, whatever was
        // already set stays in place.
        if (!RotomDroneClientManager.isActive()) return;
        method_19325(RotomDroneClientManager.INSTANCE.getInterpolatedYaw(partialTicks), RotomDroneClientManager.INSTANCE.getInterpolatedPitch(partialTicks));
        method_19322(RotomDroneClientManager.INSTANCE.getInterpolatedPos(partialTicks));
    }
}
