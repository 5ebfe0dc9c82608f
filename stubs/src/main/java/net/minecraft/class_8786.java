// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.RecipeEntry. */
public class class_8786<T extends class_1860<?>> {
}
