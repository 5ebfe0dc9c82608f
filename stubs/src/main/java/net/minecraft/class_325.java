// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for client.color.item.ItemColors: the tint providers of items' model layers. */
public class class_325 {
    private final Map<class_1792, class_326> providers = new HashMap<>();

    /** createDefault: the game's item colours, built once at client start. */
    public static class_325 method_1706(class_324 blockColors) { return new class_325(); }

    public void method_1708(class_326 provider, class_1935... items) { for (class_1935 item : items) providers.put(item.method_8389(), provider); } // register
    /** getColor: the layer's tint, -1 for none. */
    public int method_1704(class_1799 stack, int tintIndex) {
        class_326 provider = providers.get(stack.method_7909());
        return provider == null ? -1 : provider.getColor(stack, tintIndex);
    }
}
