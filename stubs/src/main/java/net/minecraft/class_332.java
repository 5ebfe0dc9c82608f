// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import com.mojang.blaze3d.systems.RenderSystem;
import org.joml.Vector3f;

/**
 * Stand-in for client.gui.DrawContext: paints fills, text and textures into an image (one pixel
 * per scaled GUI unit). Textures come from the class path's assets/<namespace>/<path>; a missing
 * one is left blank. Every paint is clipped to the render system's scissor box (window pixels,
 * from the bottom), which this context's scissor pushes and pops; text follows its "§" formatting
 * codes (colours, bold, reset).
 */
public class class_332 {
    private static final Map<class_2960, BufferedImage> TEXTURES = new HashMap<>();
    private static final Map<class_4587, class_332> BY_MATRICES = new java.util.WeakHashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();
    /** The scissor boxes that enabling a scissor replaced, to restore on disabling; NO_SCISSOR for none. */
    private final java.util.ArrayDeque<int[]> replacedScissors = new java.util.ArrayDeque<>();
    private static final int[] NO_SCISSOR = {};

    private float guiScale = 1f;

    /** A context for an image of physical pixels, drawing GUI units guiScale pixels wide. */
    public class_332(BufferedImage image, float guiScale) {
        this(image);
        this.guiScale = guiScale;
        matrices.method_22905(guiScale, guiScale, 1f);
    }

    public class_332(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(class_327.FONT);
        BY_MATRICES.put(matrices, this);
    }

    /** The draw context a matrix stack belongs to, for drawing helpers that get only the stack. */
    public static class_332 owning(class_4587 matrices) { return BY_MATRICES.get(matrices); }

    /** A whole texture stretched to width x height, its colours multiplied by the tint. */
    public void drawTinted(class_2960 texture, int x, int y, int width, int height, float red, float green, float blue, float alpha) {
        BufferedImage tex = texture(texture);
        if (tex == null || width <= 0 || height <= 0) return;
        if (red != 1f || green != 1f || blue != 1f || alpha != 1f) {
            BufferedImage tinted = new BufferedImage(tex.getWidth(), tex.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int px = 0; px < tex.getWidth(); px++) for (int py = 0; py < tex.getHeight(); py++) {
                int c = tex.getRGB(px, py);
                int a = Math.round((c >>> 24) * alpha), r = Math.round((c >> 16 & 0xFF) * red), gr = Math.round((c >> 8 & 0xFF) * green), b = Math.round((c & 0xFF) * blue);
                tinted.setRGB(px, py, a << 24 | r << 16 | gr << 8 | b);
            }
            tex = tinted;
        }
        int[] a = at(x, y), b = at(x + width, y + height);
        clipToScissor();
        g.drawImage(tex, a[0], a[1], b[0] - a[0], b[1] - a[1], null);
    }

    public BufferedImage image() { return image; }
    public class_4587 method_51448() { return matrices; } // getMatrices
    public int method_51421() { return Math.round(image.getWidth() / guiScale); } // getScaledWindowWidth
    public int method_51443() { return Math.round(image.getHeight() / guiScale); } // getScaledWindowHeight

    private int[] at(int x, int y) {
        Vector3f v = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        return new int[]{Math.round(v.x), Math.round(v.y)};
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) { // fill
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        g.setColor(new java.awt.Color(argb, true));
        clipToScissor();
        g.fillRect(a[0], a[1], b[0] - a[0], b[1] - a[1]);
    }
    public void method_49601(int x, int y, int width, int height, int argb) { // drawBorder
        method_25294(x, y, x + width, y + 1, argb);
        method_25294(x, y + height - 1, x + width, y + height, argb);
        method_25294(x, y + 1, x + 1, y + height - 1, argb);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) { // drawText
        int base = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        int[] p = at(x, y);
        float scale = Math.abs(matrices.method_23760().method_23761().m00());
        g.setFont(scale == 1f ? class_327.FONT : class_327.FONT.deriveFont(class_327.FONT.getSize2D() * scale));
        clipToScissor();
        // A colour code sets the colour and ends bold, as the game's; "§r" goes back to the given colour.
        int argb = base, px = p[0];
        boolean bold = false;
        for (String part : text.split("(?=\u00a7.)", -1)) {
            class_124 code = part.startsWith("\u00a7") && part.length() > 1 ? class_124.method_544(part.charAt(1)) : null;
            if (code != null) {
                part = part.substring(2);
                if (code.method_532() != null) { argb = base & 0xFF000000 | code.method_532(); bold = false; }
                else if (code == class_124.field_1067) bold = true;
                else if (code == class_124.field_1070) { argb = base; bold = false; }
            }
            for (int dx = 0; dx <= (bold ? 1 : 0); dx++) {
                if (shadow) { g.setColor(new java.awt.Color((argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, true)); drawGlyphs(part, px + dx + Math.round(scale), p[1] + Math.round(8 * scale), scale); }
                g.setColor(new java.awt.Color(argb, true));
                drawGlyphs(part, px + dx, p[1] + Math.round(7 * scale), scale);
            }
            px += Math.round(g.getFontMetrics(class_327.FONT).stringWidth(part) * scale);
        }
        return x + font.method_1727(text);
    }

    /** Each glyph in the current font, where the text renderer's font places it scaled, so scaled text keeps the width it is measured at. */
    private void drawGlyphs(String text, int x, int y, float scale) {
        java.awt.FontMetrics unscaled = g.getFontMetrics(class_327.FONT);
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1))
            g.drawString(text.substring(i, text.offsetByCodePoints(i, 1)), x + Math.round(unscaled.stringWidth(text.substring(0, i)) * scale), y);
    }
    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) { return method_51433(font, text.getString(), x, y, color, shadow); } // drawText
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) { return method_51433(font, text.getString(), x, y, color, shadow); } // drawText
    public void method_25300(class_327 font, String text, int centerX, int y, int color) { method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true); } // drawCenteredTextWithShadow
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) { method_25300(font, text.getString(), centerX, y, color); } // drawCenteredTextWithShadow
    public void method_51438(class_327 font, class_2561 text, int x, int y) { // drawTooltip
        int w = font.method_1727(text.getString());
        method_25294(x + 8, y - 16, x + 14 + w, y - 4, 0xF0100010);
        method_51433(font, text.getString(), x + 11, y - 14, 0xFFFFFFFF, false);
    }
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { // drawTexture
        method_25293(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }
    /** drawTexture: the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture, stretched to width x height. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        BufferedImage tex = texture(texture);
        if (tex == null || width <= 0 || height <= 0) return;
        double sx = tex.getWidth() / (double) textureWidth, sy = tex.getHeight() / (double) textureHeight;
        int[] a = at(x, y), b = at(x + width, y + height);
        g.setComposite(AlphaComposite.SrcOver);
        clipToScissor();
        g.drawImage(tex, a[0], a[1], b[0], b[1], (int) (u * sx), (int) (v * sy), (int) ((u + regionWidth) * sx), (int) ((v + regionHeight) * sy), null);
    }
    /** enableScissor: the box, within the one already on, becomes the render system's scissor. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] a = at(x1, y1), b = at(x2, y2), on = RenderSystem.getScissor();
        replacedScissors.push(on == null ? NO_SCISSOR : on);
        double f = windowPerPixel();
        int left = (int) Math.round(a[0] * f), right = (int) Math.round(b[0] * f);
        int bottom = (int) Math.round((image.getHeight() - b[1]) * f), top = (int) Math.round((image.getHeight() - a[1]) * f);
        if (on != null) {
            left = Math.max(left, on[0]); right = Math.min(right, on[0] + on[2]);
            bottom = Math.max(bottom, on[1]); top = Math.min(top, on[1] + on[3]);
        }
        RenderSystem.enableScissor(left, bottom, Math.max(0, right - left), Math.max(0, top - bottom));
    }
    /** disableScissor: the scissor that the last enableScissor replaced is on again. */
    public void method_44380() {
        int[] was = replacedScissors.isEmpty() ? NO_SCISSOR : replacedScissors.pop();
        if (was == NO_SCISSOR) RenderSystem.disableScissor(); else RenderSystem.enableScissor(was[0], was[1], was[2], was[3]);
    }

    /** Window pixels per pixel of this image (the window's framebuffer may be larger than the image). */
    private double windowPerPixel() {
        class_310 client = class_310.method_1551();
        return client == null ? 1 : client.method_22683().method_4489() / (double) image.getWidth();
    }

    /** Clips the next paint to the render system's scissor box, turned from window pixels (from the bottom) to this image's. */
    private void clipToScissor() {
        int[] s = RenderSystem.getScissor();
        if (s == null) { g.setClip(null); return; }
        double f = windowPerPixel();
        int windowHeight = (int) Math.round(image.getHeight() * f);
        g.setClip((int) Math.round(s[0] / f), (int) Math.round((windowHeight - s[1] - s[3]) / f), (int) Math.round(s[2] / f), (int) Math.round(s[3] / f));
    }
    /** drawItem: through the item renderer, as the GUI's 16x16 icon at x, y. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        class_310.method_1551().method_1480().method_23178(stack, class_811.field_4317, 0, 0, matrices, method_51450(), null, 0);
        matrices.method_22909();
    }
    public void method_51431(class_327 font, class_1799 stack, int x, int y) { // drawItemInSlot
        if (stack.method_7947() > 1) method_51433(font, String.valueOf(stack.method_7947()), x + 17 - font.method_1727(String.valueOf(stack.method_7947())), y + 9, 0xFFFFFFFF, true);
    }
    public class_4597.class_4598 method_51450() { return new class_4597.class_4598(); } // getVertexConsumers
    public void method_51452() {} // draw

    static BufferedImage texture(class_2960 id) {
        return TEXTURES.computeIfAbsent(id, key -> {
            try (InputStream in = class_332.class.getClassLoader().getResourceAsStream("assets/" + key.method_12836() + "/" + key.method_12832())) {
                return in == null ? null : ImageIO.read(in);
            } catch (java.io.IOException e) {
                return null;
            }
        });
    }
}
