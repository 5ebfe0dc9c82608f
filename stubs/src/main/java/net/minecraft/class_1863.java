// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for recipe.RecipeManager: the recipes of the data packs, {@code data/<ns>/recipe/<path>.json},
 * each made by the recipe serializer its {@code "type"} names. This stand-in reads special recipes
 * (a {@link class_1866} serializer, with the file's {@code "category"}); a file of any other
 * serializer, or one that can't be read, is logged and skipped, as the game skips a broken recipe.
 */
public class class_1863 {
    private static final Logger LOGGER = LoggerFactory.getLogger("RecipeManager");
    private static final String DIR = "recipe";

    private Map<class_2960, class_8786<?>> recipes = Map.of();

    /** For the host: reads the recipes anew, at start and on /reload. */
    public void load(class_3300 data) {
        Map<class_2960, class_8786<?>> loaded = new LinkedHashMap<>();
        for (Map.Entry<class_2960, class_3298> file : data.method_14488(DIR, id -> id.method_12832().endsWith(".json")).entrySet()) {
            String path = file.getKey().method_12832();
            class_2960 id = class_2960.method_60655(file.getKey().method_12836(), path.substring(DIR.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().method_43039()) {
                loaded.put(id, new class_8786<>(id, deserialize(JsonParser.parseReader(reader).getAsJsonObject())));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        }
        recipes = loaded;
        LOGGER.info("Loaded {} recipes", loaded.size());
    }

    private static class_1860<?> deserialize(JsonObject json) {
        class_2960 type = class_2960.method_60654(json.get("type").getAsString());
        if (!(class_7923.field_41189.method_10223(type) instanceof class_1866<?> special)) {
            throw new JsonParseException("No special recipe serializer " + type);
        }
        String category = json.has("category") ? json.get("category").getAsString() : class_7710.field_40251.field_40253;
        for (class_7710 c : class_7710.values()) if (c.field_40253.equals(category)) return special.create(c);
        throw new JsonParseException("Unknown crafting category " + category);
    }

    /** getFirstMatch: the first recipe of the type that matches the input in the world. */
    @SuppressWarnings("unchecked")
    public <I, T extends class_1860<I>> Optional<class_8786<T>> method_8132(class_3956<T> type, I input, class_1937 world) {
        for (class_8786<?> entry : recipes.values()) {
            if (entry.value().method_17716() == type && ((T) entry.value()).method_8115(input, world)) return Optional.of((class_8786<T>) entry);
        }
        return Optional.empty();
    }
}
