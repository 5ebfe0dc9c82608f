// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.RecipeSerializer. */
public interface class_1865<T extends class_1860<?>> {
}
