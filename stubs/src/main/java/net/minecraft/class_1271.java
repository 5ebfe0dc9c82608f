// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for util.TypedActionResult: an action's result with its value. */
public record class_1271<T>(class_1269 result, T value) {
    public static <T> class_1271<T> method_22427(T value) { return new class_1271<>(class_1269.field_5812, value); } // success
    public static <T> class_1271<T> method_29237(T value, boolean swingHand) { return new class_1271<>(swingHand ? class_1269.field_5812 : class_1269.field_21466, value); } // success
    public static <T> class_1271<T> method_22428(T value) { return new class_1271<>(class_1269.field_21466, value); } // consume
    public static <T> class_1271<T> method_22430(T value) { return new class_1271<>(class_1269.field_5811, value); } // pass
    public static <T> class_1271<T> method_22431(T value) { return new class_1271<>(class_1269.field_5814, value); } // fail
    public class_1269 method_5467() { return result; } // getResult
    public T method_5466() { return value; } // getValue
}
