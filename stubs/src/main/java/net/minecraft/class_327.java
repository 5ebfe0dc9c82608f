// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for client.font.TextRenderer: a real font (AWT's sans-serif at 8 pixels) for measuring and drawing text. */
public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);
    public final int field_2000 = 9; // fontHeight

    public int method_1727(String text) { return METRICS.stringWidth(stripFormatting(text)); } // getWidth

    /** The text without its formatting codes ("§" and the character after it). */
    static String stripFormatting(String text) { return text.replaceAll("\u00a7.", ""); }
    public int method_27525(class_5348 text) { return method_1727(text.getString()); } // getWidth
    public int method_30880(class_5481 text) { return method_1727(text.getString()); } // getWidth
    public String method_27523(String text, int width) { // trimToWidth
        int end = text.length();
        while (end > 0 && method_1727(text.substring(0, end)) > width) end--;
        return text.substring(0, end);
    }
    /** wrapLines: words into lines no wider than width. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ", -1)) {
            String next = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && method_1727(next) > width) { String done = line.toString(); lines.add(() -> done); line = new StringBuilder(word); }
            else line = new StringBuilder(next);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
    public int method_27521(String text, float x, float y, int color, boolean shadow, org.joml.Matrix4f matrix, class_4597 consumers, class_327.class_6415 layerType, int backgroundColor, int light) { return (int) x + method_1727(text); } // draw

    /** Stand-in for client.font.TextRenderer$TextLayerType. */
    public enum class_6415 { field_33993, field_33994, field_33995 }
}
