// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.book.CraftingRecipeCategory, with the id a recipe file names it by. */
public enum class_7710 {
    field_40248("building"), field_40249("redstone"), field_40250("equipment"), field_40251("misc"); // BUILDING, REDSTONE, EQUIPMENT, MISC

    public final String field_40253; // id

    class_7710(String id) { this.field_40253 = id; }
}
