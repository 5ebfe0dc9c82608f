// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for client.Keyboard: key events from the window; with a screen open they go to it. */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) { this.client = client; }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) { // onKey
        class_437 screen = client.field_1755;
        if (screen != null && action != GLFW.GLFW_RELEASE) screen.method_25404(key, scancode, modifiers);
    }
}
