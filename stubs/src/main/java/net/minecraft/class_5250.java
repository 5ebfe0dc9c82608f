// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for text.MutableText. */
public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    private class_5250(class_7417 content) { this.content = content; }

    public static class_5250 method_43477(class_7417 content) { return new class_5250(content); } // of
    @Override public class_7417 method_10851() { return content; }
    @Override public class_2583 method_10866() { return style; }
    @Override public List<class_2561> method_10855() { return siblings; }
    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; } // append
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; } // setStyle
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> styleUpdater) { return method_10862(styleUpdater.apply(style)); } // styled
    public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_10977(formatting)); } // formatted
    public class_5250 method_27695(class_124... formattings) { for (class_124 f : formattings) method_27692(f); return this; } // formatted
    public class_5250 method_54663(int rgb) { return method_10862(style.method_36139(rgb)); } // withColor
    /**
     * Here toString gives the text's plain string; Minecraft's MutableText returns a debug
     * description of its content, siblings and style instead.
     */
    @Override public String toString() { return getString(); }
}
