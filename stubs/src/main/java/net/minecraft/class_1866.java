// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.SpecialRecipeSerializer. */
public class class_1866<T extends class_1860<?>> implements class_1865<T> {
    public class_1866(class_1866.class_7711 a0) {}
    /** Stand-in for recipe.SpecialRecipeSerializer$Factory. */
    public static class class_7711 {
    }
}
