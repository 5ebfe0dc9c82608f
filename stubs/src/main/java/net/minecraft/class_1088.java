// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.model.ModelLoader. */
public class class_1088 {
    public class_1100 method_4726(class_2960 a0) { return null; } // getOrLoadModel
    public void method_61076(class_1091 a0, class_1100 a1) {  } // addModelToBake
}
