// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.widget.TextFieldWidget. */
public class class_342 extends class_339 {
    public class_342(class_327 a0, int a1, int a2, int a3, int a4, class_2561 a5) {}
    public class_342(class_327 a0, int a1, int a2, int a3, int a4, class_342 a5, class_2561 a6) {}
    public class_342(class_327 a0, int a1, int a2, class_2561 a3) {}
    public void method_1852(java.lang.String a0) {  } // setText
    public void method_1858(boolean a0) {  } // setDrawsBackground
    public void method_1863(java.util.function.Consumer a0) {  } // setChangedListener
    public void method_1868(int a0) {  } // setEditableColor
    public void method_1875(int a0) {  } // setSelectionStart
    public void method_1880(int a0) {  } // setMaxLength
    public java.lang.String method_1882() { return null; } // getText
    public void method_1884(int a0) {  } // setSelectionEnd
    public void method_47404(class_2561 a0) {  } // setPlaceholder
}
