// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.texture.NativeImage. */
public class class_1011 {
    public class_1011(int a0, int a1, boolean a2) {}
    public class_1011(class_1011.class_1012 a0, int a1, int a2, boolean a3) {}
    public class_1011(class_1011.class_1012 a0, int a1, int a2, boolean a3, long a4) {}
    public void method_4305(int a0, int a1, int a2) {  } // setColor
    public int method_4307() { return 0; } // getWidth
    public int method_4315(int a0, int a1) { return 0; } // getColor
    public int method_4323() { return 0; } // getHeight
    public void method_4325(java.io.File a0) {  } // writeTo
    /** Stand-in for client.texture.NativeImage$Format. */
    public static class class_1012 {
    }
}
