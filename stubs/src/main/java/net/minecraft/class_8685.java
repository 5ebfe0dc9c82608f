// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.util.SkinTextures: here only the arm model. */
public record class_8685(class_7920 comp_1629) { // model
    /** Stand-in for client.util.SkinTextures$Model. */
    public enum class_7920 {
        field_41122, // SLIM
        field_41123; // WIDE
    }

    /** texture: the stand-in's skin is always the default one. */
    public class_2960 comp_1626() { return class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"); }
}
