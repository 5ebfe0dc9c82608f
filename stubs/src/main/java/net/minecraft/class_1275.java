// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.Nameable. */
public interface class_1275 {
    class_2561 method_5477(); // getName
}
