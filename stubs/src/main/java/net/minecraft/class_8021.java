// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.widget.Widget: something placed at x, y. */
public interface class_8021 {
    void method_46419(int y); // setY
    void method_46421(int x); // setX
    int method_46426(); // getX
    int method_46427(); // getY
}
