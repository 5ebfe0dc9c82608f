// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.SpecialCraftingRecipe. */
public class class_1852 implements class_3955 {
    public class_1852(class_7710 a0) {}
}
