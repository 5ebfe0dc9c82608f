// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for particle.DustParticleEffect. */
public class class_2390 implements class_2394 {
    public class_2390(org.joml.Vector3f a0, float a1) {}
}
