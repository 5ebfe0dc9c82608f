// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.function.Function;

/** Stand-in for client.render.model.json.JsonUnbakedModel: a model JSON with its parent and layer0 texture. */
public class class_793 implements class_1100 {
    private final class_2960 parentId;
    private final class_2960 layer0;
    private class_1100 parent;

    public class_793(class_2960 parentId, class_2960 layer0) { this.parentId = parentId; this.layer0 = layer0; }

    /**
     * Unlike Minecraft's deserializer, which keeps all elements, textures and display transforms,
     * this reader keeps only the parent id and layer0, which it turns into a textures/….png file
     * path.
     */
    public static class_793 read(Reader reader) throws IOException {
        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
        class_2960 parent = json.has("parent") ? class_2960.method_12829(json.get("parent").getAsString()) : null;
        class_2960 layer0 = null;
        if (json.has("textures") && json.getAsJsonObject("textures").has("layer0")) {
            class_2960 tex = class_2960.method_12829(json.getAsJsonObject("textures").get("layer0").getAsString());
            if (tex != null) layer0 = class_2960.method_60655(tex.method_12836(), "textures/" + tex.method_12832() + ".png");
        }
        return new class_793(parent, layer0);
    }

    @Override public void method_45785(Function<class_2960, class_1100> modelLoader) {
        if (parentId != null && parent == null) parent = modelLoader.apply(parentId);
    }
    @Override public class_2960 texture() { return layer0 != null ? layer0 : parent != null ? parent.texture() : null; }
}
