// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

/** Stand-in for server.world.ServerWorld. */
public class class_3218 extends class_1937 {
    private final net.minecraft.server.MinecraftServer server;
    private final class_26 persistentStateManager;
    private final class_3215 chunkManager = new class_3215(new class_2794(new class_1966(java.util.Set.of(PLAINS_ENTRY))));

    public class_3218(net.minecraft.server.MinecraftServer server) {
        super(false);
        this.server = server;
        this.persistentStateManager = new class_26(server.getWorldDir().resolve("data"), method_30349());
    }

    /** The entities other than players that the players' clients were told of. */
    private final java.util.List<class_1297> shown = new java.util.ArrayList<>();

    /** spawnEntity: the players' clients are told of a new entity (a client that connects, of those already here). */
    @Override public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        if (!(entity instanceof class_1657)) {
            shown.add(entity);
            for (class_1657 p : method_18456()) ((class_3222) p).field_13987.sendEntity(entity);
        }
        return true;
    }

    /** A tick; the clients are told of the entities that left (discarded) since the last one. */
    @Override public void tick() {
        super.tick();
        for (class_1297 gone : shown.stream().filter(e -> !e.method_5805()).toList()) {
            shown.remove(gone);
            for (class_1657 p : method_18456()) ((class_3222) p).field_13987.sendEntityRemoved(gone);
        }
    }

    public net.minecraft.server.MinecraftServer method_8503() { return server; } // getServer
    public void save() { persistentStateManager.save(); }
    public class_1297 method_14190(java.util.UUID uuid) { for (class_1297 e : entities()) if (e.method_5667().equals(uuid)) return e; return null; } // getEntity
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { effects.add(new Effect("particle", particle, x, y, z)); return count; } // spawnParticles
    public class_26 method_17983() { return persistentStateManager; } // getPersistentStateManager
    public class_3215 method_14178() { return chunkManager; } // getChunkManager
}
