// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for entity.LimbAnimator. */
public class class_8080 {
    public float method_48570(float a0) { return 0; } // getSpeed
    public float method_48572(float a0) { return 0; } // getPos
}
