// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.widget.ClickableWidget: a visible, focusable box at a position. */
public class class_339 implements class_364, class_8021, class_4068 {
    public boolean field_22764 = true; // visible
    protected int x, y, width, height;
    private boolean focused;

    protected class_339(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; }

    @Override public void method_46421(int x) { this.x = x; } // setX
    @Override public void method_46419(int y) { this.y = y; } // setY
    @Override public int method_46426() { return x; } // getX
    @Override public int method_46427() { return y; } // getY
    @Override public void method_25365(boolean focused) { this.focused = focused; } // setFocused
    @Override public boolean method_25370() { return focused; } // isFocused
    /** A click inside takes the focus, outside drops it. */
    @Override public boolean method_25402(double mx, double my, int button) { // mouseClicked
        boolean inside = field_22764 && mx >= x && mx < x + width && my >= y && my < y + height;
        method_25365(inside);
        return inside;
    }
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { if (field_22764) method_48579(context, mouseX, mouseY, delta); } // render
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {} // renderWidget
}
