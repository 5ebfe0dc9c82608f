// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** Stand-in for item.DyeItem: one item per dye colour. */
public class class_1769 extends class_1792 {
    private static final Map<class_1767, class_1769> DYES = new EnumMap<>(class_1767.class);
    private final class_1767 color;

    public class_1769(class_1767 color, class_1792.class_1793 settings) {
        super(settings);
        this.color = color;
        DYES.put(color, this);
    }
    public class_1767 method_7802() { return color; } // getColor
    public static class_1769 method_7803(class_1767 color) { return DYES.get(color); } // byColor
}
