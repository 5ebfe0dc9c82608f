// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.gui.widget.ClickableWidget. */
public class class_339 implements class_364, class_8021 {
    public boolean field_22764; // visible
    public void method_48579(class_332 a0, int a1, int a2, float a3) {  } // renderWidget
}
