// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.CraftingRecipe. */
public interface class_3955 extends class_1860<class_9694> {
    @Override default class_3956<?> method_17716() { return class_3956.field_17545; } // getType
}
