// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.TextureManager. */
public class class_1060 {
    public class_1044 method_4619(class_2960 a0) { return null; } // getTexture
}
