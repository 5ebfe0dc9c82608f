// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for text.TranslatableTextContent: a language key with arguments, and a fallback. */
public record class_2588(String key, String fallback, Object[] args) implements class_7417 {
    @Override public String asString() {
        String format = class_2477.get(key, fallback);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        try {
            return String.format(format.replace("%s", "%s"), shown);
        } catch (java.util.IllegalFormatException e) {
            return format;
        }
    }
}
