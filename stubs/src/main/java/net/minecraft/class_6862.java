// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.tag.TagKey: a tag of a registry. */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    public class_2960 comp_327() { return id; } // id
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); } // of
}
