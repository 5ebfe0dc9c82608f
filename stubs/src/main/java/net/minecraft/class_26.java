// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for world.PersistentStateManager: the states of a world, saved under its data/ folder. */
public class class_26 {
    private final Path dataDir;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(Path dataDir, class_7225.class_7874 registries) {
        this.dataDir = dataDir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) { // getOrCreate
        return (T) loaded.computeIfAbsent(id, key -> {
            class_2487 saved = net.minecraft.server.MinecraftServer.readNbt(file(key));
            return saved == null ? type.constructor().get() : type.deserializer().apply(saved.method_10562("data"), registries);
        });
    }

    /** Writes every dirty state. */
    public void save() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), registries));
            try {
                class_2507.write(root, file(id));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.method_78(false);
        });
    }

    private Path file(String id) { return dataDir.resolve(id + ".dat"); }
}
