// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BakedModel. */
public interface class_1087 {
    default java.util.List<class_777> method_4707(class_2680 a0, class_2350 a1, class_5819 a2) { return null; } // getQuads
}
