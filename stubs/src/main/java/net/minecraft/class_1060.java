// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for client.texture.TextureManager: one texture object, with its own GL id, per location. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 location) { return textures.computeIfAbsent(location, l -> new class_1044(textures.size() + 1, l)); } // getTexture
}
