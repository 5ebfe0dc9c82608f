// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.joml.Matrix4f;

/** Stand-in for client.render.GameRenderer: a frame takes up the mouse, places the camera, then renders the world. */
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) { this.client = client; }

    public class_4184 method_19418() { return camera; } // getCamera

    public void method_3192(class_9779 tickCounter, boolean tick) { // render
        client.field_1729.method_1606(0); // the cursor's movement turns the view before the world is placed
        client.method_1522().clear();
        if (client.field_1687 != null && client.field_1724 != null) method_3188(tickCounter);
        renderGui(new class_332(client.method_1522().image, (float) client.method_22683().method_4495()), tickCounter);
    }

    /** The GUI over the world: the hotbar and the mods' HUD, unless hidden, then the open screen with the mouse where the cursor is. */
    public void renderGui(class_332 context, class_9779 tickCounter) {
        if (client.field_1724 != null && !client.field_1690.field_1842) {
            drawHotbar(context);
            net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        }
        class_1041 window = client.method_22683();
        int mouseX = (int) (client.field_1729.method_1603() * window.method_4486() / window.method_4489());
        int mouseY = (int) (client.field_1729.method_1604() * window.method_4502() / window.method_4506());
        if (client.field_1755 != null) client.field_1755.method_25394(context, mouseX, mouseY, 0f);
    }

    /** The hotbar at the bottom of the screen, its items with their slot decorations, as the game's HUD draws it. */
    private void drawHotbar(class_332 context) {
        int width = client.method_22683().method_4486(), height = client.method_22683().method_4502();
        int left = width / 2 - 91;
        context.method_25294(left, height - 22, left + 182, height, 0x80000000);
        for (int i = 0; i < 9; i++) {
            class_1799 stack = client.field_1724.method_31548().field_7547.get(i);
            int x = left + 3 + i * 20;
            if (i == client.field_1724.method_31548().field_7545) context.method_49601(x - 2, height - 21, 20, 20, 0xFFFFFFFF);
            context.method_51427(stack, x, height - 19);
            context.method_51431(client.field_1772, stack, x, height - 19);
        }
    }

    public void method_3188(class_9779 tickCounter) { // renderWorld
        class_5498 perspective = client.field_1690.method_31044();
        camera.method_19321(client.field_1687, client.field_1724, !perspective.method_31034(), perspective == class_5498.field_26666, tickCounter.method_60637(true));
        client.field_1769.method_22710(tickCounter, false, camera, this, null, new Matrix4f(), new Matrix4f());
    }
}
