// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BakedQuad. */
public class class_777 {
    public int[] method_3357() { return null; } // getVertexData
}
