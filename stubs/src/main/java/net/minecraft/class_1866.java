// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for recipe.SpecialRecipeSerializer: makes a special recipe for its category. */
public class class_1866<T extends class_1860<?>> implements class_1865<T> {
    private final class_7711<T> factory;

    public class_1866(class_1866.class_7711<T> factory) { this.factory = factory; }

    public T create(class_7710 category) { return factory.create(category); }

    /** Stand-in for recipe.SpecialRecipeSerializer$Factory. */
    @FunctionalInterface
    public interface class_7711<T extends class_1860<?>> {
        T create(class_7710 category);
    }
}
