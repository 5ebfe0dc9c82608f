// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.Recipe. */
public interface class_1860<T> {
    boolean method_8115(T input, class_1937 world); // matches
    class_1799 method_8116(T input, class_7225.class_7874 lookup); // craft
    boolean method_8113(int width, int height); // fits
    class_1865<?> method_8119(); // getSerializer
}
