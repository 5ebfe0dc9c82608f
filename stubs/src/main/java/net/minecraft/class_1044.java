// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.AbstractTexture. */
public class class_1044 {
    public int method_4624() { return 0; } // getGlId
}
