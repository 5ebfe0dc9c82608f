// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for client.render.model.ModelLoader: reads the model JSONs it is given, collects the
 * models to bake (the game's items, plugins' models, and what mods add), and bakes them.
 */
public class class_1088 {
    public static final class_1091 MISSING_ID = new class_1091(class_2960.method_60655("minecraft", "builtin/missing"), "missing");
    private static final class_1100 MISSING = new class_793(null, null);
    private final Map<class_2960, class_793> jsonModels;
    private final Map<class_2960, class_1100> loaded = new HashMap<>();
    private final Map<class_1091, class_1100> modelsToBake = new LinkedHashMap<>();

    /** jsonModels: keyed "namespace:models/path.json", as the game keys model resources. */
    public class_1088(class_324 blockColors, class_3695 profiler, Map<class_2960, class_793> jsonModels, Map<class_2960, List<class_9824.class_7777>> blockStates) {
        this.jsonModels = jsonModels;
    }

    /** getOrLoadModel: the model at models/<path>.json, its parents set, or the missing model. */
    public class_1100 method_4726(class_2960 id) {
        class_1100 cached = loaded.get(id);
        if (cached != null) return cached;
        class_793 json = jsonModels.get(class_2960.method_60655(id.method_12836(), "models/" + id.method_12832() + ".json"));
        class_1100 model = json != null ? json : MISSING;
        loaded.put(id, model);
        if (json != null) json.method_45785(this::method_4726);
        return model;
    }

    public void method_61076(class_1091 id, class_1100 model) { modelsToBake.put(id, model); } // addModelToBake

    /** Bakes every model added; those that are the missing model are left out. */
    public Map<class_1091, class_1087> bake() {
        Map<class_1091, class_1087> baked = new HashMap<>();
        modelsToBake.forEach((id, model) -> { if (model != MISSING) baked.put(id, new class_1087.Baked(id, model.texture())); });
        return baked;
    }
}
