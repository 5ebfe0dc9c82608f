// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.BakedModelManager. */
public class class_1092 {
    public class_1087 method_4742(class_1091 a0) { return null; } // getModel
    public class_1087 method_4744() { return null; } // getMissingModel
}
