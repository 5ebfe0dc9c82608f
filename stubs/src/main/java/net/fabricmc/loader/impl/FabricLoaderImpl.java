// Plain stand-in for Fabric Loader, written for this project (not the real loader).
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** Reads every fabric.mod.json on the class path, and those of the mod folders the fabric.addMods option names. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    /** What this stand-in reads from one fabric.mod.json. */
    public record ModInfo(String id, Map<String, List<String>> entrypoints, List<String> mixins) {}

    private static volatile Path gameDir = Path.of("run");
    private static volatile EnvType envType = EnvType.CLIENT;

    private List<ModInfo> mods;
    private final Map<String, Object> instances = new HashMap<>();

    private FabricLoaderImpl() {}

    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public static void setEnvironmentType(EnvType type) {
        envType = type;
    }

    /**
     * The mods that come with the game here, as Fabric Loader's game provider puts in the game
     * itself: the Pokémon host mod's stand-in, which lives in the stubs beside other stand-ins.
     */
    private static final List<ModInfo> BUILTIN = List.of(new ModInfo("cobblemon",
            Map.of("main", List.of("com.cobblemon.mod.fabric.CobblemonFabric"), "client", List.of("com.cobblemon.mod.fabric.CobblemonFabric")), List.of()));

    /** The built-in mods, then every fabric.mod.json resource visible to {@code loader}, first one per mod id. */
    public static List<ModInfo> readMods(ClassLoader loader) {
        List<ModInfo> result = new ArrayList<>(BUILTIN);
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    ModInfo mod = parse(JsonParser.parseReader(reader).getAsJsonObject());
                    // the same mod seen twice on the class path (e.g. classes dir and jar) counts once
                    if (result.stream().noneMatch(m -> m.id().equals(mod.id()))) result.add(mod);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    private static ModInfo parse(JsonObject json) {
        String id = json.has("id") ? json.get("id").getAsString() : "";
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                entrypoints.put(e.getKey(), names(e.getValue().getAsJsonArray(), "value"));
            }
        }
        List<String> mixins = json.has("mixins") ? names(json.getAsJsonArray("mixins"), "config") : List.of();
        return new ModInfo(id, entrypoints, mixins);
    }

    /** Strings as they are; an object entry ({"value": ...} / {"config": ...}) gives its {@code field}. */
    private static List<String> names(JsonArray array, String field) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : array) {
            names.add(e.isJsonObject() ? e.getAsJsonObject().get(field).getAsString() : e.getAsString());
        }
        return names;
    }

    public synchronized List<ModInfo> getMods() {
        if (mods == null) {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            mods = readMods(loader != null ? loader : ClassLoader.getSystemClassLoader());
            mods.addAll(addedMods(System.getProperty("fabric.addMods", "")));
        }
        return mods;
    }

    /**
     * The mods named by Fabric Loader's {@code -Dfabric.addMods} option, from outside the class
     * path: each entry (separated by the path separator) is a mod folder with its fabric.mod.json.
     */
    private static List<ModInfo> addedMods(String option) {
        List<ModInfo> added = new ArrayList<>();
        for (String folder : option.split(java.io.File.pathSeparator)) {
            if (folder.isBlank()) continue;
            try (Reader reader = Files.newBufferedReader(Path.of(folder, "fabric.mod.json"))) {
                added.add(parse(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return added;
    }

    @Override
    public boolean isModLoaded(String id) {
        if (id.equals("minecraft") || id.equals("fabricloader") || id.equals("cobblemon")) return true;
        return getMods().stream().anyMatch(m -> m.id().equals(id));
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ModInfo mod : getMods()) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                result.add(type.cast(instances.computeIfAbsent(className, FabricLoaderImpl::instantiate)));
            }
        }
        return result;
    }

    /** A Kotlin {@code object} gives its INSTANCE field; any other class a new instance. */
    private static Object instantiate(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> cls = Class.forName(className, true, loader != null ? loader : ClassLoader.getSystemClassLoader());
            try {
                Field field = cls.getDeclaredField("INSTANCE");
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    return field.get(null);
                }
            } catch (NoSuchFieldException ignored) {
                // not a Kotlin object
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    @Override
    public EnvType getEnvironmentType() {
        return envType;
    }
}
