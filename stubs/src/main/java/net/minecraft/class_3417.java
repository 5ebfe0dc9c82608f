// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for sound.SoundEvents: the vanilla sounds the mod plays, by their intermediary field names. */
public class class_3417 {
    private static class_3414 sound(String field) { return new class_3414(class_2960.method_60655("minecraft", field)); }

    public static final class_3414 field_28391 = sound("field_28391");
    public static final class_3414 field_14975 = sound("field_14975");
    public static final class_6880<class_3414> field_14581 = new class_6880<>(sound("field_14581"));
    public static final class_3414 field_14627 = sound("field_14627");
    public static final class_3414 field_14865 = sound("field_14865");
    public static final class_3414 field_14956 = sound("field_14956");
    public static final class_3414 field_19344 = sound("field_19344");
}
