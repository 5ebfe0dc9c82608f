// Plain stand-in for Minecraft's blaze3d render system, written for this project: members the mod calls only.
package com.mojang.blaze3d.platform;

/** No OpenGL here: binding a texture does nothing. */
public final class GlStateManager {
    private GlStateManager() { }

    public static void _bindTexture(int texture) { }
}
