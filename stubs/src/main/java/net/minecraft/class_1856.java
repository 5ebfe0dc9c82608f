// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.Ingredient. */
public class class_1856 {
    public static class_1856 field_9017; // EMPTY
    public static class_1856 method_26964(java.util.stream.Stream a0) { return null; } // ofStacks
    public static class_1856 method_8091(class_1935[] a0) { return null; } // ofItems
}
