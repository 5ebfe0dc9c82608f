// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3302;

/** A resource reloader with an id, as Fabric needs to register it. */
public interface IdentifiableResourceReloadListener extends class_3302 {
    class_2960 getFabricId();
}
