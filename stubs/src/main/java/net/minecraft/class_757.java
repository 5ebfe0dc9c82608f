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
    }

    public void method_3188(class_9779 tickCounter) { // renderWorld
        class_5498 perspective = client.field_1690.method_31044();
        camera.method_19321(client.field_1687, client.field_1724, !perspective.method_31034(), perspective == class_5498.field_26666, tickCounter.method_60637(true));
        client.field_1769.method_22710(tickCounter, false, camera, this, null, new Matrix4f(), new Matrix4f());
    }
}
