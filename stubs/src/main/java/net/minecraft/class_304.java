// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.option.KeyBinding: a named key that the host presses and the game polls. */
public class class_304 {
    private final String translationKey;
    private final int code;
    private final String category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public String method_1431() { return translationKey; } // getTranslationKey
    public String method_1423() { return category; } // getCategory
    public int boundCode() { return code; }
    /** The key goes down (counted for {@link #method_1436}) or up. */
    public void method_23481(boolean pressed) { // setPressed
        if (pressed && !this.pressed) timesPressed++;
        this.pressed = pressed;
    }
    public boolean method_1434() { return pressed; } // isPressed
    public boolean method_1436() { // wasPressed
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
    /** getBoundKeyLocalizedText: the key's letter or name. */
    public class_2561 method_16007() {
        String name = code >= 32 && code < 127 ? String.valueOf((char) code) : "Key " + code;
        return class_2561.method_43470(name);
    }
}
