// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for client.render.entity.LivingEntityRenderer: poses the model for the entity, then
 * runs its feature layers. The model itself draws nothing here.
 */
public class class_922<T extends class_1309, M extends class_583<T>> implements class_3883<T, M> {
    protected M field_4737; // model
    protected final List<class_3887<T, M>> field_4738 = new ArrayList<>(); // features

    public class_922(M model) { this.field_4737 = model; }

    @Override public M method_4038() { return field_4737; } // getModel
    public final boolean method_4046(class_3887<T, M> feature) { return field_4738.add(feature); } // addFeature

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { // render
        matrices.method_22903();
        float bodyYaw = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
        float headYaw = class_3532.method_17821(tickDelta, entity.field_6259, entity.field_6241) - bodyYaw;
        float headPitch = entity.method_5695(tickDelta);
        float age = entity.field_6012 + tickDelta;
        float limbAngle = entity.field_42108.method_48572(tickDelta);
        float limbDistance = Math.min(entity.field_42108.method_48570(tickDelta), 1.0f);
        field_4737.method_2819(entity, limbAngle, limbDistance, age, headYaw, headPitch);
        for (class_3887<T, M> feature : field_4738) {
            feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, age, headYaw, headPitch);
        }
        matrices.method_22909();
    }
}
