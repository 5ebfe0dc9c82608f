// Plain stand-in for Fabric API, written for this project: members the mod calls only.
package net.fabricmc.fabric.api.resource;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_3264;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reload listeners per resource type (client assets or server data); the host runs them when it reloads. */
public final class ResourceManagerHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("ResourceManagerHelper");
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    static {
        for (class_3264 type : class_3264.values()) HELPERS.put(type, new ResourceManagerHelper());
    }

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelper() { }

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.get(type);
    }

    /** Adds a listener; a second listener with an id already registered is ignored with a warning, as in Fabric. */
    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        Object id = listener.getFabricId();
        if (id != null) {
            for (IdentifiableResourceReloadListener existing : listeners) {
                if (id.equals(existing.getFabricId())) {
                    LOGGER.warn("Tried to register resource reload listener {} twice!", id);
                    return;
                }
            }
        }
        listeners.add(listener);
    }

    /** For the host: this type's listeners, in registration order. */
    public List<IdentifiableResourceReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
