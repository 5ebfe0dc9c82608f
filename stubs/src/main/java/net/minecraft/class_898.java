// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.EntityRenderDispatcher. */
public class class_898 {
    public int method_23839(class_1297 a0, float a1) { return 0; } // getLight
}
