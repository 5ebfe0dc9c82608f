// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BakedModel: a model ready to draw, here the model it came from and its texture. */
public interface class_1087 {
    class_1091 id();
    class_2960 texture();
    /** getQuads: the stand-in keeps no geometry. */
    default java.util.List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) { return java.util.List.of(); }

    record Baked(class_1091 id, class_2960 texture) implements class_1087 {}
}
