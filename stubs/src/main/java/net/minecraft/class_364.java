// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.Element. */
public interface class_364 {
    default void method_25365(boolean a0) {  } // setFocused
    default boolean method_25370() { return false; } // isFocused
    default boolean method_25400(char a0, int a1) { return false; } // charTyped
    default boolean method_25401(double a0, double a1, double a2, double a3) { return false; } // mouseScrolled
    default boolean method_25402(double a0, double a1, int a2) { return false; } // mouseClicked
    default boolean method_25403(double a0, double a1, int a2, double a3, double a4) { return false; } // mouseDragged
    default boolean method_25404(int a0, int a1, int a2) { return false; } // keyPressed
    default boolean method_25406(double a0, double a1, int a2) { return false; } // mouseReleased
}
