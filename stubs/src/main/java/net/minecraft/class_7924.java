// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.RegistryKeys. */
public class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.method_29180(class_2960.method_60654("item")); // ITEM
    public static final class_5321<class_2378<class_3414>> field_41225 = class_5321.method_29180(class_2960.method_60654("sound_event")); // SOUND_EVENT
    public static final class_5321<class_2378<class_1865<?>>> field_41216 = class_5321.method_29180(class_2960.method_60654("recipe_serializer")); // RECIPE_SERIALIZER
    public static final class_5321<class_2378<class_1959>> field_41236 = class_5321.method_29180(class_2960.method_60654("worldgen/biome")); // BIOME
    public static final class_5321<class_2378<class_3195>> field_41246 = class_5321.method_29180(class_2960.method_60654("worldgen/structure")); // STRUCTURE
}
