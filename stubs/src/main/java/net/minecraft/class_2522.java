// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the host calls only.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for nbt.StringNbtReader: reads NBT written as text (SNBT), such as
 * {@code {key:"text",count:3,flag:1b,ratio:0.5f,list:[1,2],ids:[I;1,2]}}.
 */
public class class_2522 {
    private final String text;
    private int pos;

    private class_2522(String text) { this.text = text; }

    /** parse: the text is one compound. */
    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        class_2522 reader = new class_2522(text);
        class_2520 value = reader.value();
        reader.skipSpace();
        if (!(value instanceof class_2487 compound) || reader.pos < text.length()) throw reader.error("Expected a compound");
        return compound;
    }

    private class_2520 value() throws CommandSyntaxException {
        skipSpace();
        if (pos >= text.length()) throw error("Expected a value");
        char c = text.charAt(pos);
        if (c == '{') {
            class_2487 compound = new class_2487();
            pos++;
            if (!peek('}')) do {
                skipSpace();
                String key = peek('"') || peek('\'') ? quoted() : word();
                expect(':');
                compound.method_10566(key, value());
            } while (accept(','));
            expect('}');
            return compound;
        }
        if (c == '[') {
            pos++;
            // Only the I; prefix is read as an array; byte and long arrays written [B; and [L;,
            // which the real reader accepts, fail here at the semicolon.
            if (text.startsWith("I;", pos)) {
                pos += 2;
                java.util.List<Integer> ints = new java.util.ArrayList<>();
                if (!peek(']')) do {
                    if (!(scalar(word()) instanceof class_2487.Value v && v.type() == 3)) throw error("Expected an int");
                    ints.add((Integer) v.value());
                } while (accept(','));
                expect(']');
                return new class_2495(ints.stream().mapToInt(Integer::intValue).toArray());
            }
            class_2499 list = new class_2499();
            // Elements of mixed types are taken here, while the real reader rejects a list whose
            // elements differ in type.
            if (!peek(']')) do list.add(value()); while (accept(','));
            expect(']');
            return list;
        }
        if (c == '"' || c == '\'') return new class_2519(quoted());
        return scalar(word());
    }

    /** An unquoted word: a number with its type suffix, true or false, or else a string. */
    private static class_2520 scalar(String word) {
        String lower = word.toLowerCase(java.util.Locale.ROOT);
        if (lower.equals("true") || lower.equals("false")) return new class_2487.Value((byte) 1, (byte) (lower.equals("true") ? 1 : 0));
        try {
            char suffix = lower.isEmpty() ? ' ' : lower.charAt(lower.length() - 1);
            String digits = lower.substring(0, Math.max(0, lower.length() - 1));
            switch (suffix) {
                case 'b': return new class_2487.Value((byte) 1, Byte.parseByte(digits));
                case 's': return new class_2487.Value((byte) 2, Short.parseShort(digits));
                case 'l': return new class_2487.Value((byte) 4, Long.parseLong(digits));
                case 'f': return new class_2487.Value((byte) 5, Float.parseFloat(digits));
                case 'd': return new class_2487.Value((byte) 6, Double.parseDouble(digits));
                default:
                    if (lower.matches("[-+]?\\d+")) return new class_2487.Value((byte) 3, Integer.parseInt(lower));
                    if (lower.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?")) return new class_2487.Value((byte) 6, Double.parseDouble(lower));
            }
        } catch (NumberFormatException e) {
            // not a number: a plain string
        }
        return new class_2519(word);
    }

    private String word() throws CommandSyntaxException {
        skipSpace();
        // The scan below admits any Unicode letter or digit, where the real reader's unquoted
        // strings allow only ASCII letters, digits and _-.+
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_-.+".indexOf(text.charAt(pos)) >= 0)) pos++;
        if (start == pos) throw error("Expected a value");
        return text.substring(start, pos);
    }

    private String quoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            char c = text.charAt(pos++);
            // A backslash escapes any following character here; the real reader accepts only an
            // escaped quote or backslash and throws on others.
            out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
        }
        expect(quote);
        return out.toString();
    }

    private void skipSpace() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }
    private boolean peek(char c) { skipSpace(); return pos < text.length() && text.charAt(pos) == c; }
    private boolean accept(char c) { if (!peek(c)) return false; pos++; return true; }
    private void expect(char c) throws CommandSyntaxException { if (!accept(c)) throw error("Expected '" + c + "'"); }
    private CommandSyntaxException error(String message) { return new CommandSyntaxException(message + " at position " + pos + ": " + text); }
}
