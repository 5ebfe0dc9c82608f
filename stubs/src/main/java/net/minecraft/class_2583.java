// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.Style: colour, bold, click and hover events. */
public record class_2583(Integer color, Boolean bold, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null); // EMPTY

    public class_2583 method_10949(class_2568 hover) { return new class_2583(color, bold, clickEvent, hover); } // withHoverEvent
    public class_2583 method_10958(class_2558 click) { return new class_2583(color, bold, click, hoverEvent); } // withClickEvent
    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, clickEvent, hoverEvent); } // withColor
    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, clickEvent, hoverEvent); } // withBold
    public class_2583 method_10977(class_124 f) { // withColor / a style
        if (f == class_124.field_1067) return method_10982(true);
        return f.method_532() == null ? this : method_36139(f.method_532());
    }
    public Integer colorValue() { return color; }
}
