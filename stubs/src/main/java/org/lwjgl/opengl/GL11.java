// Plain stand-in for LWJGL's OpenGL 1.1 bindings, written for this project: members the mod calls only.
package org.lwjgl.opengl;

import net.minecraft.class_1011;
import net.minecraft.class_1044;

/**
 * No OpenGL here: setting a texture parameter does nothing; the bound texture is the texture object
 * of that GL id, and reading it back gives that object's image (none for art that no file ships).
 */
public final class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WIDTH = 0x1000;
    public static final int GL_TEXTURE_HEIGHT = 0x1001;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_UNSIGNED_BYTE = 0x1401;

    private static int bound;

    private GL11() { }

    public static void glTexParameteri(int target, int pname, int param) { }

    public static void glBindTexture(int target, int texture) { bound = texture; }

    /** The bound texture's width or height; 0 when it has no image. */
    public static int glGetTexLevelParameteri(int target, int level, int pname) {
        class_1011 image = boundImage();
        if (image == null) return 0;
        return pname == GL_TEXTURE_WIDTH ? image.method_4307() : pname == GL_TEXTURE_HEIGHT ? image.method_4323() : 0;
    }

    /** The bound texture's pixels, row by row, as RGBA bytes: one int each, red in the low byte. */
    public static void glGetTexImage(int target, int level, int format, int type, int[] pixels) {
        class_1011 image = boundImage();
        if (image == null) return;
        int w = image.method_4307(), h = image.method_4323();
        for (int y = 0; y < h; y++) for (int x = 0; x < w && y * w + x < pixels.length; x++) pixels[y * w + x] = image.method_4315(x, y);
    }

    private static class_1011 boundImage() {
        class_1044 texture = class_1044.byGlId(bound);
        return texture == null ? null : texture.image();
    }
}
