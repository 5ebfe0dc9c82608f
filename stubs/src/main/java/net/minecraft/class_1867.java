// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.ShapelessRecipe. */
public class class_1867 implements class_3955 {
    public class_1867(java.lang.String a0, class_7710 a1, class_1799 a2, class_2371 a3) {}
}
