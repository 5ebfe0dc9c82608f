// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.screen.Screen. */
public class class_437 implements class_364 {
    protected final class_2561 title;
    protected final java.util.List<class_364> children = new java.util.ArrayList<>();

    public class_437(class_2561 title) { this.title = title; }

    /** init: the client, the size, then the screen's own {@link #method_25426}. */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }
    public void method_25393() {} // tick
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        for (class_364 child : children) if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
    }
    public void method_25419() { field_22787.method_1507(null); } // close
    public boolean method_25422() { return true; } // shouldCloseOnEsc

    private class_364 focused;

    // As the game's parent element: input goes to the children, the clicked one takes the focus.
    @Override public boolean method_25402(double x, double y, int button) { // mouseClicked
        for (class_364 child : java.util.List.copyOf(children)) {
            if (child.method_25402(x, y, button)) { focused = child; return true; }
        }
        return false;
    }
    @Override public boolean method_25406(double x, double y, int button) { return focused != null && focused.method_25406(x, y, button); } // mouseReleased
    @Override public boolean method_25401(double x, double y, double h, double v) { // mouseScrolled
        for (class_364 child : java.util.List.copyOf(children)) if (child.method_25401(x, y, h, v)) return true;
        return false;
    }
    @Override public boolean method_25400(char c, int modifiers) { return focused != null && focused.method_25400(c, modifiers); } // charTyped
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        if (keyCode == 256 && method_25422()) { method_25419(); return true; }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }
    public class_2561 method_25440() { return title; } // getTitle
    public class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    public class_327 field_22793; // textRenderer
    public boolean method_25421() { return false; } // shouldPause
    public void method_25426() {  } // init
    public <T extends class_364> T method_25429(T child) { children.add(child); return child; } // addSelectableChild
    public void method_25432() {  } // removed
    public static boolean method_25441() { // hasControlDown: either Ctrl key held on the window
        class_1041 window = class_310.method_1551().method_22683();
        return window.isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL) || window.isKeyDown(org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL);
    }
    public <T extends class_364> T method_37063(T child) { children.add(child); return child; } // addDrawableChild
    public void method_48265(class_364 a0) {  } // setInitialFocus
}
