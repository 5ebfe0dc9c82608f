// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.model.ModelPart. */
public class class_630 {
    public float field_3654; // pitch
    public float field_3674; // roll
    public float field_3675; // yaw
    public void method_17138(class_630 a0) { field_3654 = a0.field_3654; field_3675 = a0.field_3675; field_3674 = a0.field_3674; } // copyTransform
    public void method_22703(class_4587 a0) {  } // rotate
}
