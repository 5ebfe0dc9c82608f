// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.registration;

import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
