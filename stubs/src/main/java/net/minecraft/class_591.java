// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.model.PlayerEntityModel. */
public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484 = new class_630(); // leftSleeve
    public final class_630 field_3486 = new class_630(); // rightSleeve
    public final boolean field_3480; // thinArms

    public class_591(boolean thinArms) { this.field_3480 = thinArms; }

    /** setAngles: as the biped's, the sleeves following the arms. */
    @Override public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_2819(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
    }
}
