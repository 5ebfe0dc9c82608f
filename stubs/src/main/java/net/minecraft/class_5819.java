// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.math.random.Random. */
public interface class_5819 {
    public static class_5819 method_43049(long a0) { return null; } // create
}
