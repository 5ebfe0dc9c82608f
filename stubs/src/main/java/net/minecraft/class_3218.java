// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.world.ServerWorld. */
public class class_3218 extends class_1937 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(net.minecraft.server.MinecraftServer server) {
        super(false);
        this.server = server;
        this.persistentStateManager = new class_26(server.getWorldDir().resolve("data"));
    }

    public net.minecraft.server.MinecraftServer method_8503() { return server; } // getServer
    public void save() { persistentStateManager.save(); }
    @Override public java.util.List<? extends class_1657> method_18456() { return server.method_3760().method_14571(); } // getPlayers
    public class_1297 method_14190(java.util.UUID a0) { return null; } // getEntity
    public int method_14199(class_2394 a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) { return 0; } // spawnParticles
    public class_26 method_17983() { return persistentStateManager; } // getPersistentStateManager
}
