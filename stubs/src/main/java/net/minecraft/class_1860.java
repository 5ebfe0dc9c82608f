// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.Recipe. */
public interface class_1860<T> {
    boolean method_8115(T input, class_1937 world); // matches
    class_1799 method_8116(T input, class_7225.class_7874 lookup); // craft
    boolean method_8113(int width, int height); // fits
    class_1799 method_8110(class_7225.class_7874 lookup); // getResult
    class_1865<?> method_8119(); // getSerializer
    class_3956<?> method_17716(); // getType
    /** getIngredients: none, unless the recipe lists its ingredients. */
    default class_2371<class_1856> method_8117() { return class_2371.method_10213(0, class_1856.field_9017); }
}
