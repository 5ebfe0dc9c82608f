// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import org.joml.Quaternionf;

/**
 * Stand-in for client.render.Camera: placed each frame at the focused entity's eyes, looking its
 * way; a third-person view steps 4 blocks back from there (the front view turned around), as no
 * block can be in the way here.
 */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();
    private boolean thirdPerson;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) { // update
        this.thirdPerson = thirdPerson;
        method_19325(focusedEntity.method_5705(tickDelta), focusedEntity.method_5695(tickDelta));
        method_19322(focusedEntity.method_33571());
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180, -pitch);
            class_243 look = lookVector();
            method_19322(pos.method_1031(-look.field_1352 * 4, -look.field_1351 * 4, -look.field_1350 * 4));
        }
    }
    protected void method_19322(class_243 pos) { this.pos = pos; } // setPos
    protected void method_19325(float yaw, float pitch) { // setRotation
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) Math.toRadians(-pitch), 0);
    }
    public class_243 method_19326() { return pos; } // getPos
    public float method_19329() { return pitch; } // getPitch
    public float method_19330() { return yaw; } // getYaw
    public boolean method_19333() { return thirdPerson; } // isThirdPerson
    public Quaternionf method_23767() { return rotation; } // getRotation

    private class_243 lookVector() {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }
}
