// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for client.Keyboard: key events from the window. A key pressed goes to the open screen,
 * or with none open presses the key bindings on that key; a key released lets them go.
 */
public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) { this.client = client; }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) { // onKey
        class_437 screen = client.field_1755;
        if (screen != null && action != GLFW.GLFW_RELEASE) screen.method_25404(key, scancode, modifiers);
        else {
            java.util.stream.Stream.concat(java.util.Arrays.stream(client.field_1690.field_1839), net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper.registered().stream())
                    .filter(binding -> binding.boundCode() == key).forEach(binding -> binding.method_23481(action != GLFW.GLFW_RELEASE));
        }
    }
}
