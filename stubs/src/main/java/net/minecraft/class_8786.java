// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.RecipeEntry: a recipe with its id. */
public record class_8786<T extends class_1860<?>>(class_2960 id, T value) {
    public class_2960 comp_1932() { return id; } // id
    public T comp_1933() { return value; } // value
}
