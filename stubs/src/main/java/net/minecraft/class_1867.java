// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for recipe.ShapelessRecipe: a result from ingredients in any order. */
public class class_1867 implements class_3955 {
    private final String group;
    private final class_7710 category;
    private final class_1799 result;
    private final class_2371<class_1856> ingredients;

    public class_1867(String group, class_7710 category, class_1799 result, class_2371<class_1856> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public boolean method_8115(class_9694 input, class_1937 world) {
        List<class_1799> left = new ArrayList<>();
        for (int i = 0; i < input.method_59983(); i++) if (!input.method_59984(i).method_7960()) left.add(input.method_59984(i));
        if (left.size() != ingredients.size()) return false;
        for (class_1856 ingredient : ingredients) {
            var match = left.stream().filter(ingredient).findFirst();
            if (match.isEmpty()) return false;
            left.remove(match.get());
        }
        return true;
    }
    @Override public class_1799 method_8116(class_9694 input, class_7225.class_7874 lookup) { return result.method_7972(); }
    @Override public class_1799 method_8110(class_7225.class_7874 lookup) { return result; } // getResult
    @Override public boolean method_8113(int width, int height) { return width * height >= ingredients.size(); }
    /**
     * getSerializer gives null in this stub, unlike Minecraft, where a shapeless recipe returns
     * the shapeless recipe serializer.
     */
    @Override public class_1865<?> method_8119() { return null; }
    @Override public class_2371<class_1856> method_8117() { return ingredients; } // getIngredients
}
