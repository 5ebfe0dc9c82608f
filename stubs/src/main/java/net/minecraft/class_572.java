// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.model.BipedEntityModel. */
public class class_572<T> extends class_583 {
    public class_630 field_27433; // leftArm
    public class_630 field_3394; // hat
    public class_630 field_3398; // head
    public class_630 field_3401; // rightArm

    /** setAngles: turns the head to where the entity looks (degrees to radians); the arms keep their pose. */
    public void method_2819(class_1309 entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        if (field_3398 == null) return;
        field_3398.field_3675 = headYaw * 0.017453292F;
        field_3398.field_3654 = headPitch * 0.017453292F;
    }
}
