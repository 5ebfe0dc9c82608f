// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BakedModelManager: no model is baked here, so every lookup gives the missing model. */
public class class_1092 {
    private static final class_1087 MISSING = new class_1087() {};
    public class_1087 method_4742(class_1091 a0) { return MISSING; } // getModel
    public class_1087 method_4744() { return MISSING; } // getMissingModel
}
