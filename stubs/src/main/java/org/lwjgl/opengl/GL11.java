// Plain stand-in for LWJGL's OpenGL 1.1 bindings, written for this project: members the mod calls only.
package org.lwjgl.opengl;

/** No OpenGL here: setting a texture parameter does nothing. */
public final class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;

    private GL11() { }

    public static void glTexParameteri(int target, int pname, int param) { }
}
