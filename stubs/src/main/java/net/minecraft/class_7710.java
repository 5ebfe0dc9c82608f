// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.book.CraftingRecipeCategory. */
public enum class_7710 { field_40248, field_40249, field_40250, field_40251 } // BUILDING, REDSTONE, EQUIPMENT, MISC
