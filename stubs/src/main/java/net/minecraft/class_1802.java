// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for item.Items: the vanilla items the mod names, by their intermediary field names. */
public class class_1802 {
    public static final class_1792 field_8407 = new class_1792(new class_1792.class_1793());
}
