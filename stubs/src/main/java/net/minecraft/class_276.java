// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.awt.image.BufferedImage;

/**
 * Stand-in for client.gl.Framebuffer: the window's pixels. The stand-in draws no world, so a frame
 * is the world's plain colour.
 */
public class class_276 {
    public static final int WORLD_COLOR = 0xFF2B3A2E;
    public final BufferedImage image;

    public class_276(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        clear();
    }

    /** A new frame starts with the world's colour. */
    public void clear() {
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(WORLD_COLOR, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }
}
