// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.RecipeType: the kind of a recipe, under which the recipe manager looks it up. */
public interface class_3956<T extends class_1860<?>> {
    class_3956<class_3955> field_17545 = new class_3956<>() {}; // CRAFTING
}
