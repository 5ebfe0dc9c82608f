// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for resource.ResourceManager. */
public interface class_3300 {
    default java.util.Map method_14488(java.lang.String a0, java.util.function.Predicate a1) { return null; } // findResources
}
