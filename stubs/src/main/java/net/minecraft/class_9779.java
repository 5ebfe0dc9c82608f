// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.RenderTickCounter. */
public class class_9779 {
    public float method_60637(boolean a0) { return 0; } // getTickDelta
}
