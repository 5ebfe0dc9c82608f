// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for client.render.Camera. */
public class class_4184 {
    public void method_19322(class_243 a0) {  } // setPos
    public void method_19325(float a0, float a1) {  } // setRotation
    public class_243 method_19326() { return null; } // getPos
    public float method_19329() { return 0; } // getPitch
    public float method_19330() { return 0; } // getYaw
    public boolean method_19333() { return false; } // isThirdPerson
    public org.joml.Quaternionf method_23767() { return null; } // getRotation
}
