// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for registry.DefaultedRegistry. */
public class class_7922<T> extends class_2370<T> {
    public class_7922(class_5321<? extends class_2378<T>> key) { super(key); }
}
