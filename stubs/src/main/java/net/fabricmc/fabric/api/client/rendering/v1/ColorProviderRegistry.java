// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.class_1935;
import net.minecraft.class_326;

/** Tint providers by item (compared by identity); a later registration for the same item replaces the earlier one. */
public final class ColorProviderRegistry<T, P> {
    public static final ColorProviderRegistry<class_1935, class_326> ITEM = new ColorProviderRegistry<>();

    private final Map<T, P> providers = Collections.synchronizedMap(new IdentityHashMap<>());

    private ColorProviderRegistry() { }

    @SafeVarargs
    public final void register(P provider, T... objects) {
        Objects.requireNonNull(provider, "provider");
        for (T object : objects) providers.put(object, provider);
    }

    /** The provider registered for {@code object}, or null. */
    public P get(T object) {
        return providers.get(object);
    }
}
