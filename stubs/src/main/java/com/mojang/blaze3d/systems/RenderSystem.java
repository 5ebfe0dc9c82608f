// Plain stand-in for Minecraft's blaze3d render system, written for this project: members the mod calls only.
package com.mojang.blaze3d.systems;

/**
 * No OpenGL here: the calls only record state. The shader colour (default opaque white), the
 * scissor rectangle (null when off) and the depth-test flag can be read back by a draw context.
 */
public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};
    private static int[] scissor;
    private static boolean depthTest;

    private RenderSystem() { }

    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static boolean isDepthTestEnabled() { return depthTest; }

    /** Window-pixel rectangle; later draws are clipped to it until {@link #disableScissor()}. */
    public static void enableScissor(int x, int y, int width, int height) { scissor = new int[]{x, y, width, height}; }
    public static void disableScissor() { scissor = null; }

    /** {x, y, width, height}, or null when no scissor is active. */
    public static int[] getScissor() { return scissor == null ? null : scissor.clone(); }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** {red, green, blue, alpha}, each 0..1. */
    public static float[] getShaderColor() { return SHADER_COLOR.clone(); }
}
