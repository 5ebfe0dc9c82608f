// Plain stand-in for Fabric Loader's API, written for this project (not the real loader).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** True for the id of every fabric.mod.json on the class path, and for "minecraft", "fabricloader", "cobblemon". */
    boolean isModLoaded(String id);

    Path getGameDir();

    /** gameDir/config, created on demand. */
    Path getConfigDir();

    /** One instance per class named under {@code key} in the "entrypoints" of every fabric.mod.json. */
    <T> List<T> getEntrypoints(String key, Class<T> type);

    EnvType getEnvironmentType();
}
