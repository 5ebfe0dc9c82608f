// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> KEYS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() { }

    /**
     * Adds a key binding to the controls. As in Fabric, registering the same binding twice, or two
     * bindings with the same translation key, is an error.
     */
    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 existing : KEYS) {
            if (existing == keyBinding) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + keyBinding.method_1431());
            }
            if (existing.method_1431().equals(keyBinding.method_1431())) {
                throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: " + keyBinding.method_1431() + "!");
            }
        }
        KEYS.add(keyBinding);
        return keyBinding;
    }

    /** For the host: every registered key binding, in registration order. */
    public static List<class_304> registered() {
        return Collections.unmodifiableList(KEYS);
    }
}
