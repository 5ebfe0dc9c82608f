// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for fluid.FluidState. */
public class class_3610 {
    public boolean method_15769() { return true; } // isEmpty: there are no fluids here
}
