// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for client.texture.AbstractTexture: a texture's GL id and, for a resource texture, where
 * it comes from. The GL stand-in finds it by its id and reads its image.
 */
public class class_1044 {
    private static int nextGlId = 1;
    private static final Map<Integer, class_1044> BY_GL_ID = new HashMap<>();
    private final int glId = nextGlId++;
    public final class_2960 location;
    private class_1011 loaded;

    public class_1044() { this(null); }
    public class_1044(class_2960 location) {
        this.location = location;
        BY_GL_ID.put(glId, this);
    }

    public int method_4624() { return glId; } // getGlId

    /** The texture with this GL id, or null. */
    public static class_1044 byGlId(int glId) { return BY_GL_ID.get(glId); }

    /** What the texture holds: a resource texture's PNG from assets/<namespace>/<path> on the class path; null when missing. */
    public class_1011 image() {
        if (loaded != null || location == null) return loaded;
        try (InputStream in = class_1044.class.getClassLoader().getResourceAsStream("assets/" + location.method_12836() + "/" + location.method_12832())) {
            if (in != null) loaded = class_1011.method_49277(in.readAllBytes());
        } catch (IOException e) {
            return null;
        }
        return loaded;
    }
}
