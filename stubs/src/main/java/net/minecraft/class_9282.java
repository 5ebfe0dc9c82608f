// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for component.type.DyedColorComponent. */
public record class_9282(int rgb, boolean showInTooltip) {
    public int comp_2384() { return rgb; } // rgb
}
