// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in for client.texture.NativeImage: a width × height image kept in memory, one int per pixel
 * in the game's ABGR order; read from and written to PNG.
 */
public class class_1011 implements AutoCloseable {
    @Override public void close() {}
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) { this(null, width, height, useStb); }
    public class_1011(class_1011.class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
    public class_1011(class_1011.class_1012 format, int width, int height, boolean useStb, long pointer) { this(format, width, height, useStb); }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; } // setColor
    public int method_4307() { return width; } // getWidth
    public int method_4315(int x, int y) { return pixels[y * width + x]; } // getColor
    public int method_4323() { return height; } // getHeight

    public void method_4325(java.io.File file) { // writeTo
        try {
            java.nio.file.Files.write(file.toPath(), method_24036());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** read: decodes a PNG. */
    public static class_1011 method_49277(byte[] bytes) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) throw new IOException("Not an image");
        class_1011 result = new class_1011(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) result.method_4305(x, y, swapRedBlue(image.getRGB(x, y)));
        }
        return result;
    }

    /** getBytes: the image as PNG. */
    public byte[] method_24036() throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, swapRedBlue(method_4315(x, y)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** ARGB to ABGR and back: the red and blue bytes change places. */
    private static int swapRedBlue(int c) { return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16); }

    /** Stand-in for client.texture.NativeImage$Format. */
    public static class class_1012 {
    }
}
