// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.Map;
import java.util.function.Predicate;

/** Stand-in for resource.ResourceManager: resources under a folder of every namespace. */
public interface class_3300 extends class_5912 {
    Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate); // findResources
}
