// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for client.gui.widget.TextFieldWidget: text typed while focused, up to a maximum length. */
public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height);
        this.textRenderer = textRenderer;
    }

    public String method_1882() { return text; } // getText
    public void method_1852(String text) { // setText
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(this.text)) return;
        this.text = next;
        if (changedListener != null) changedListener.accept(next);
    }
    public void method_1880(int maxLength) { this.maxLength = maxLength; method_1852(text); } // setMaxLength
    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; } // setDrawsBackground
    public void method_1863(Consumer<String> listener) { this.changedListener = listener; } // setChangedListener
    public void method_1868(int color) { this.editableColor = color; } // setEditableColor
    public void method_1875(int index) {} // setSelectionStart: the cursor is always at the end here
    public void method_1884(int index) {} // setSelectionEnd
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; } // setPlaceholder

    /** charTyped: a printable character is added when focused. */
    @Override public boolean method_25400(char c, int modifiers) {
        if (!method_25370() || c < 32 || c == 127) return false;
        method_1852(text + c);
        return true;
    }
    /** keyPressed: backspace (259) removes the last character when focused. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370()) return false;
        if (keyCode == 259 && !text.isEmpty()) { method_1852(text.substring(0, text.length() - 1)); return true; }
        return false;
    }
    @Override public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (drawsBackground) context.method_25294(x, y, x + width, y + height, 0xFF000000);
        if (text.isEmpty() && placeholder != null && !method_25370()) context.method_51433(textRenderer, placeholder.getString(), x, y + 1, 0xFF707070, false);
        else context.method_51433(textRenderer, text, x, y + 1, editableColor, false);
    }
}
