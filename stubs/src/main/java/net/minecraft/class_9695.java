// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.input.RecipeInput. */
public interface class_9695 {
    default int method_59983() { return 0; } // getSize
    default class_1799 method_59984(int a0) { return null; } // getStackInSlot
}
