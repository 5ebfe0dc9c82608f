// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for world.BlockView. */
public interface class_1922 {
    default class_3965 method_17742(class_3959 a0) { return null; } // raycast
    default class_3610 method_8316(class_2338 a0) { return null; } // getFluidState
}
