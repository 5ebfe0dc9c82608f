// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.Recipe. */
public interface class_1860<T> {
    default boolean method_8113(int a0, int a1) { return false; } // fits
    default class_1865 method_8119() { return null; } // getSerializer
}
