// Plain stand-in for the JEI API (mezz.jei.api), written for this project: members the mod calls only.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.class_2960;
import net.minecraft.class_3955;
import net.minecraft.class_8786;

public final class RecipeTypes {
    private RecipeTypes() { }

    /** The vanilla crafting table category. */
    public static final RecipeType<class_8786<class_3955>> CRAFTING =
            new RecipeType<>(class_2960.method_60655("minecraft", "crafting"), recipeEntryClass());

    @SuppressWarnings("unchecked")
    private static Class<class_8786<class_3955>> recipeEntryClass() {
        return (Class<class_8786<class_3955>>) (Class<?>) class_8786.class;
    }
}
