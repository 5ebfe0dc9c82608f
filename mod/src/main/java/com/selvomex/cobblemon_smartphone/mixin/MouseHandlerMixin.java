/*
 * Replaces one call inside the mouse handler's cursor update: the call that applies yaw and pitch
 * deltas to the player. While the drone is active, those deltas go to the drone manager, so the
 * player's own view holds still.
 */
package com.selvomex.cobblemon_smartphone.mixin;

import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager;

import net.minecraft.class_312;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While the Rotom drone flies, the cursor movement that would turn the player turns the drone. */
@Mixin(class_312.class)
public class MouseHandlerMixin {

    @Redirect(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"))
    private void cobblemonsmartphone$turnDrone(class_746 player, double deltaYaw, double deltaPitch) {
        // This is checked on each call, so turning the player resumes with the first mouse
        // movement after the drone stops.
        if (RotomDroneClientManager.isActive()) {
            RotomDroneClientManager.turn(deltaYaw, deltaPitch);
        } else {
            player.method_5872(deltaYaw, deltaPitch);
        }
    }
}
