// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.SpecialCraftingRecipe: a crafting recipe worked out in code. */
public abstract class class_1852 implements class_3955 {
    private final class_7710 category;

    public class_1852(class_7710 category) { this.category = category; }

    public class_7710 method_45441() { return category; } // getCategory
    /** getResult: none that can be shown, as the result is worked out from the grid. */
    @Override public class_1799 method_8110(class_7225.class_7874 lookup) { return class_1799.field_8037; }
}
