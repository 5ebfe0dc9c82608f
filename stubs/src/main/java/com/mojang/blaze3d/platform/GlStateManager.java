// Plain stand-in for Minecraft's blaze3d render system, written for this project: members the mod calls only.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

/** No OpenGL here: binding a texture makes it the one the GL stand-in reads back. */
public final class GlStateManager {
    private GlStateManager() { }

    public static void _bindTexture(int texture) { GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture); }
}
