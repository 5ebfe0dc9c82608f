// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.AbstractTexture: a texture's GL id and, for a resource texture, where it comes from. */
public class class_1044 {
    private static int nextGlId = 1;
    private final int glId = nextGlId++;
    public final class_2960 location;

    public class_1044() { this(null); }
    public class_1044(class_2960 location) { this.location = location; }

    public int method_4624() { return glId; } // getGlId
}
