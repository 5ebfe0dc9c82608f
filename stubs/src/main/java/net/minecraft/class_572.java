// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.model.BipedEntityModel. */
public class class_572<T> extends class_583 {
    public class_630 field_27433; // leftArm
    public class_630 field_3394; // hat
    public class_630 field_3398; // head
    public class_630 field_3401; // rightArm
}
