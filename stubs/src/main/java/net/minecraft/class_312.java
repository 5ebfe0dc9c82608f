// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/**
 * Stand-in for client.Mouse: the cursor's movement adds up while no screen is open (the cursor is
 * locked), and each frame it turns the player, at the default sensitivity (one unit a pixel).
 */
public class class_312 {
    private final class_310 client;
    private double x, y;
    private double cursorDeltaX, cursorDeltaY;

    public class_312(class_310 client) { this.client = client; }

    /** onCursorPos: the window reports the cursor at (x, y). */
    public void method_1600(long window, double x, double y) {
        if (client.field_1755 == null) {
            cursorDeltaX += x - this.x;
            cursorDeltaY += y - this.y;
        }
        this.x = x;
        this.y = y;
    }

    public double method_1603() { return x; } // getX, in window pixels
    public double method_1604() { return y; } // getY

    /** updateMouse: the movement since the last frame turns the player; there is no smoothing, so the time is unused. */
    public void method_1606(double timeDelta) {
        double dx = cursorDeltaX, dy = cursorDeltaY;
        cursorDeltaX = 0;
        cursorDeltaY = 0;
        if (client.field_1755 == null && client.field_1724 != null) client.field_1724.method_5872(dx, dy);
    }
}
