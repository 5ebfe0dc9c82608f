// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for resource.Resource. */
public interface class_3298 {
    default java.io.InputStream method_14482() { return null; } // getInputStream
}
