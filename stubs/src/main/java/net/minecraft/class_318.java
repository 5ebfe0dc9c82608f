// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.ScreenshotRecorder. */
public class class_318 {
    /** takeScreenshot: the framebuffer's pixels as an image (ABGR, as the game's native images hold them). */
    public static class_1011 method_1663(class_276 framebuffer) {
        java.awt.image.BufferedImage src = framebuffer.image;
        class_1011 image = new class_1011(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int argb = src.getRGB(x, y);
                image.method_4305(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return image;
    }
}
