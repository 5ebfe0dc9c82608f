// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.Registries. */
public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.field_41197); // ITEM
    public static final class_2378<class_3414> field_41172 = new class_2370<>(class_7924.field_41225); // SOUND_EVENT
    public static final class_2378<class_1865<?>> field_41189 = new class_2370<>(class_7924.field_41216); // RECIPE_SERIALIZER

    static { class_1802.registerDyes(); }
}
