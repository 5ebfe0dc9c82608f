// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.Text: content, style and sibling texts; {@link #getString} gives what a player reads. */
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    class_7417 method_10851(); // getContent
    class_2583 method_10866(); // getStyle
    java.util.List<class_2561> method_10855(); // getSiblings

    @Override default String getString() {
        StringBuilder sb = new StringBuilder(method_10851().asString());
        for (class_2561 sibling : method_10855()) sb.append(sibling.getString());
        return sb.toString();
    }
    default class_5250 method_27662() { return class_5250.method_43477(method_10851()); } // copyContentOnly
    default class_5250 method_27661() { // copy
        class_5250 copy = class_5250.method_43477(method_10851()).method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling);
        return copy;
    }
    static class_5250 method_43470(String string) { return class_5250.method_43477(new class_8828(string)); } // literal
    static class_5250 method_43471(String key) { return method_43469(key); } // translatable
    static class_5250 method_43469(String key, Object... args) { return class_5250.method_43477(new class_2588(key, null, args)); } // translatable
    static class_5250 method_48321(String key, String fallback) { return class_5250.method_43477(new class_2588(key, fallback, new Object[0])); } // translatableWithFallback
    static class_5250 method_43473() { return class_5250.method_43477(class_8828.field_46625); } // empty
}
