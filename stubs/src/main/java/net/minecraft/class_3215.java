// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.world.ServerChunkManager: a server world's chunk generator. */
public class class_3215 {
    private final class_2794 generator;

    public class_3215(class_2794 generator) { this.generator = generator; }

    public class_2794 method_12129() { return generator; } // getChunkGenerator
}
