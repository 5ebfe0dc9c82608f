// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.SpecialCraftingRecipe: a crafting recipe worked out in code. */
public abstract class class_1852 implements class_3955 {
    private final class_7710 category;

    public class_1852(class_7710 category) { this.category = category; }

    public class_7710 method_45441() { return category; } // getCategory
}
