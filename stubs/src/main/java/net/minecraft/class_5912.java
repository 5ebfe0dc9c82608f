// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.Optional;

/** Stand-in for resource.ResourceFactory. */
public interface class_5912 {
    Optional<class_3298> method_14486(class_2960 id); // getResource
}
