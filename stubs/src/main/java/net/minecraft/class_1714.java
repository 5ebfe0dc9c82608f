// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for screen.CraftingScreenHandler. */
public class class_1714 extends class_1703 {
    public class_1714(int a0, class_1661 a1) {}
    public class_1714(int a0, class_1661 a1, class_3914 a2) {}
}
