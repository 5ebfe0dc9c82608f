// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.NativeImageBackedTexture: a texture drawn from an image in memory. */
public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(class_1011 image) { this.image = image; }

    public class_1011 method_4525() { return image; } // getImage
    @Override public class_1011 image() { return image; }
}
