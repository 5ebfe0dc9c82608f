// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for util.Language: the en_us strings of every assets/<namespace>/lang/en_us.json on the class path. */
public final class class_2477 {
    private static Map<String, String> strings;

    private class_2477() {}

    /** The translation of a key, else the fallback, else the key itself. */
    public static synchronized String get(String key, String fallback) {
        if (strings == null) strings = load();
        String s = strings.get(key);
        return s != null ? s : fallback != null ? fallback : key;
    }

    /** Whether a language file holds the key. */
    public static synchronized boolean has(String key) {
        if (strings == null) strings = load();
        return strings.containsKey(key);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader loader = class_2477.class.getClassLoader();
            // Every namespace with a language file under assets/ on the class path (the game's, the mods', a pack's).
            for (class_2960 id : new host.ClasspathResources("assets").method_14488("lang", file -> file.method_12832().equals("lang/en_us.json")).keySet()) {
                Enumeration<URL> files = loader.getResources("assets/" + id.method_12836() + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStreamReader in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                        json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return map;
    }
}
