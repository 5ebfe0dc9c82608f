// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.WorldView. */
public class class_4538 {
    public class_6880 method_23753(class_2338 a0) { return null; } // getBiome
    public class_5455 method_30349() { return null; } // getRegistryManager
}
