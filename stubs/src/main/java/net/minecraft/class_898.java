// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

/**
 * Stand-in for client.render.entity.EntityRenderDispatcher: renders players with a player
 * renderer (wide or slim arms), built on first use, when the mods add their feature layers.
 */
public class class_898 {
    private class_1007 wide, slim;

    public int method_23839(class_1297 a0, float a1) { return 0xF000F0; } // getLight: full brightness, there is no light map

    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { // render
        if (!(entity instanceof class_742 player)) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        method_3953(player).method_4054(player, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    /** getRenderer: the player renderer for the player's arm model. */
    public class_1007 method_3953(class_742 player) {
        if (wide == null) {
            wide = withFeatures(new class_1007(false));
            slim = withFeatures(new class_1007(true));
        }
        return player.method_52814().comp_1629() == class_8685.class_7920.field_41122 ? slim : wide;
    }

    @SuppressWarnings("unchecked")
    private static class_1007 withFeatures(class_1007 renderer) {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(null, renderer,
                feature -> renderer.method_4046((class_3887<class_742, class_591<class_742>>) feature), null);
        return renderer;
    }
}
