// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.item.ItemRenderer. */
public class class_918 {
    public void method_23178(class_1799 a0, class_811 a1, int a2, int a3, class_4587 a4, class_4597 a5, class_1937 a6, int a7) {  } // renderItem
    public void method_23179(class_1799 a0, class_811 a1, boolean a2, class_4587 a3, class_4597 a4, int a5, int a6, class_1087 a7) {  } // renderItem
    public class_1087 method_4019(class_1799 a0, class_1937 a1, class_1309 a2, int a3) { return null; } // getModel
}
