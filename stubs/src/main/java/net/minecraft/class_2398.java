// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for particle.ParticleTypes: the vanilla particles the mod spawns, by their intermediary field names. */
public class class_2398 {
    private record Particle(String field) implements class_2394 {}

    public static final class_2394 field_29644 = new Particle("field_29644");
    public static final class_2394 field_11211 = new Particle("field_11211");
    public static final class_2394 field_11213 = new Particle("field_11213");
    public static final class_2394 field_11215 = new Particle("field_11215");
    public static final class_2394 field_17909 = new Particle("field_17909");
}
