// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for client.texture.TextureManager: the textures registered under their ids, else one per resource location. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) { return textures.computeIfAbsent(id, class_1044::new); } // getTexture
    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); } // registerTexture
    public void method_4615(class_2960 id) { textures.remove(id); } // destroyTexture
}
