// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.entity.model.BipedEntityModel: head and arms, posed by setAngles. */
public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_27433 = new class_630(); // leftArm
    public final class_630 field_3394 = new class_630(); // hat
    public final class_630 field_3398 = new class_630(); // head
    public final class_630 field_3401 = new class_630(); // rightArm

    /** setAngles: the head follows the look, the arms swing with the walk. */
    @Override public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.field_3675 = headYaw * 0.017453292f;
        field_3398.field_3654 = headPitch * 0.017453292f;
        field_3401.field_3654 = class_3532.method_15362(limbAngle * 0.6662f + (float) Math.PI) * 2.0f * limbDistance * 0.5f;
        field_27433.field_3654 = class_3532.method_15362(limbAngle * 0.6662f) * 2.0f * limbDistance * 0.5f;
        field_3401.field_3675 = 0;
        field_27433.field_3675 = 0;
        field_3401.field_3674 = 0;
        field_27433.field_3674 = 0;
        field_3394.method_17138(field_3398);
    }
}
