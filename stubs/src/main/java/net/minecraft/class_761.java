// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.joml.Matrix4f;

/**
 * Stand-in for client.render.WorldRenderer. There are no blocks to draw; a frame renders the
 * world's players through the entity render dispatcher (the camera's own player only in a
 * third-person view), then checks that the pass left its matrix stack empty.
 */
public class class_761 {
    private final class_310 client;
    private final class_4599 field_20951 = new class_4599(); // bufferBuilders

    public class_761(class_310 client) { this.client = client; }

    public void method_22710(class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, class_757 gameRenderer, class_765 lightmapTextureManager, Matrix4f positionMatrix, Matrix4f projectionMatrix) { // render
        class_4587 matrices = new class_4587();
        float tickDelta = tickCounter.method_60637(false);
        class_243 cam = camera.method_19326();
        for (class_1297 entity : client.field_1687.entities()) {
            if (!(entity instanceof class_742)) continue;
            if (entity == client.field_1724 && !camera.method_19333()) continue;
            client.method_1561().method_3954(entity, entity.method_23317() - cam.field_1352, entity.method_23318() - cam.field_1351, entity.method_23321() - cam.field_1350,
                    entity.method_36454(), tickDelta, matrices, field_20951.method_23000(), client.method_1561().method_23839(entity, tickDelta));
        }
        method_22979(matrices);
    }

    private void method_22979(class_4587 matrices) { // checkEmpty
        if (!matrices.method_22911()) throw new IllegalStateException("Pose stack not empty");
    }
}
