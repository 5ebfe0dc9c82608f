// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for item.Items: the vanilla items the mod names or needs, registered with the registries. */
public class class_1802 {
    public static final class_1792 field_8407 = new class_1792(new class_1792.class_1793());

    /** The sixteen dyes, "minecraft:<colour>_dye". */
    static void registerDyes() {
        for (class_1767 color : class_1767.values()) {
            class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", color.method_7792() + "_dye"), new class_1769(color, new class_1792.class_1793()));
        }
    }
}
