// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.PlainTextContent: a literal string. */
public record class_8828(String string) implements class_7417 {
    public static final class_8828 field_46625 = new class_8828(""); // EMPTY
    @Override public String asString() { return string; }
}
