// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.recipe;

import net.minecraft.class_2960;

/** Names a recipe category and the class of its recipes. */
public final class RecipeType<T> {
    private final class_2960 uid;
    private final Class<? extends T> recipeClass;

    public RecipeType(class_2960 uid, Class<? extends T> recipeClass) {
        this.uid = uid;
        this.recipeClass = recipeClass;
    }

    public class_2960 getUid() { return uid; }
    public Class<? extends T> getRecipeClass() { return recipeClass; }
}
