// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.feature.FeatureRenderer. */
public class class_3887<T, M> {
    public class_583 method_17165() { return null; } // getContextModel
    public void method_4199(class_4587 a0, class_4597 a1, int a2, class_1297 a3, float a4, float a5, float a6, float a7, float a8, float a9) {  } // render
}
