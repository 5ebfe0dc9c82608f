// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for client.option.GameOptions: the game's own key bindings, on their default keys. */
public class class_315 {
    public class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement"); // sneakKey
    public boolean field_1842; // hudHidden
    public class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, "key.categories.movement"); // rightKey
    public class_304 field_1867 = new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement"); // sprintKey
    public class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, "key.categories.movement"); // backKey
    public class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement"); // forwardKey
    public class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement"); // jumpKey
    public class_304 field_1904 = new class_304("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay"); // useKey: the right mouse button
    public class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, "key.categories.movement"); // leftKey
    public class_304 field_1831 = new class_304("key.swapOffhand", GLFW.GLFW_KEY_F, "key.categories.inventory"); // swapHandsKey
    /** hotbarKeys: key.hotbar.1 to 9, on the number keys 1 to 9. */
    public class_304[] field_1852 = java.util.stream.IntStream.rangeClosed(1, 9)
            .mapToObj(i -> new class_304("key.hotbar." + i, GLFW.GLFW_KEY_0 + i, "key.categories.inventory")).toArray(class_304[]::new);
    public class_304[] field_1839 = java.util.stream.Stream.concat(java.util.stream.Stream.of(field_1894, field_1913, field_1881, field_1849, field_1903, field_1832, field_1867, field_1904, field_1831),
            java.util.Arrays.stream(field_1852)).toArray(class_304[]::new); // allKeys
    private class_5498 perspective = class_5498.field_26664;
    public class_5498 method_31044() { return perspective; } // getPerspective
    public void method_31043(class_5498 perspective) { this.perspective = perspective; } // setPerspective
}
