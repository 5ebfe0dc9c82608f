// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.AbstractTexture: a texture's GL id and where it comes from. */
public class class_1044 {
    private final int glId;
    public final class_2960 location;

    public class_1044(int glId, class_2960 location) { this.glId = glId; this.location = location; }

    public int method_4624() { return glId; } // getGlId
}
