// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for resource.ResourceFactory. */
public class class_5912 {
    public java.util.Optional method_14486(class_2960 a0) { return null; } // getResource
}
