// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for world.World: its time, the entities in it, and the sounds and particles played
 * (kept in order so the host can show them). It has no blocks: a raycast through it misses.
 */
public class class_1937 implements class_1922 {
    /** A sound or particle, as the host reports it. */
    public record Effect(String kind, Object what, double x, double y, double z) {}

    /** The biomes: plains only, in the overworld's tag. */
    public static final class_2370<class_1959> BIOMES = new class_2370<>(class_7924.field_41236);
    static {
        class_2960 plains = class_2960.method_60654("plains");
        BIOMES.add(plains, new class_1959());
        BIOMES.tag(plains, class_6862.method_40092(class_7924.field_41236, class_2960.method_60654("is_overworld")));
    }
    /** The one biome of the stand-in worlds. */
    public static final class_6880<class_1959> PLAINS_ENTRY = BIOMES.method_40264(class_5321.method_29179(class_7924.field_41236, class_2960.method_60654("plains"))).orElseThrow();
    public final boolean field_9236; // isClient
    private final List<class_1297> entities = new ArrayList<>();
    public final List<Effect> effects = new ArrayList<>();
    private long time;

    public class_1937(boolean isClient) { this.field_9236 = isClient; }

    public void tick() { time++; }
    public long method_8510() { return time; } // getTime
    public long method_8532() { return time; } // getTimeOfDay
    public class_5321<class_1937> method_27983() { return class_5321.method_29179(class_5321.method_29180(class_2960.method_60654("dimension")), class_2960.method_60654("overworld")); } // getRegistryKey
    /** For the host: the worldgen structures, empty until the host registers some. */
    public static final class_2378<class_3195> STRUCTURES = new class_2370<>(class_7924.field_41246);
    /** The game's registries; this project has the item, biome and structure registries only. */
    private static final class_5455.class_6890 REGISTRY_MANAGER = new class_5455.class_6890() {
        @SuppressWarnings("unchecked")
        @Override public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
            if (class_7924.field_41197.equals(key)) return (class_2378<E>) (Object) class_7923.field_41178;
            if (class_7924.field_41236.equals(key)) return (class_2378<E>) (Object) BIOMES;
            return class_7924.field_41246.equals(key) ? (class_2378<E>) (Object) STRUCTURES : null;
        }
    };
    public class_5455.class_6890 method_30349() { return REGISTRY_MANAGER; } // getRegistryManager
    /** getBiome: the stand-in world is plains everywhere. */
    public class_6880<class_1959> method_23753(class_2338 pos) { return PLAINS_ENTRY; }

    /** The players in this world. */
    public List<? extends class_1657> method_18456() { // getPlayers
        List<class_1657> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) players.add(p);
        return players;
    }
    public boolean method_8649(class_1297 entity) { entities.add(entity); return true; } // spawnEntity
    public void removeEntity(class_1297 entity) { entities.remove(entity); }
    public class_1297 method_8469(int id) { // getEntityById
        for (class_1297 e : entities) if (e.method_5628() == id && e.method_5805()) return e;
        return null;
    }
    public List<class_1297> entities() { entities.removeIf(e -> !e.method_5805()); return entities; }
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) { // getEntitiesByClass
        List<T> found = new ArrayList<>();
        for (class_1297 e : entities()) {
            if (type.isInstance(e) && box.method_994(e.method_5829()) && predicate.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }
    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) { return method_8390(type, box, e -> !e.method_7325()); } // getNonSpectatingEntities
    @Override public class_3610 method_8316(class_2338 pos) { return new class_3610(); } // getFluidState: no fluids here
    public class_3965 method_17742(class_3959 context) { return new class_3965(context.end, class_239.class_240.field_1333); } // raycast

    public void method_43128(class_1657 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { effects.add(new Effect("sound", sound.id(), x, y, z)); } // playSound
    public void method_8396(class_1657 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) { method_43128(source, pos.x() + 0.5, pos.y() + 0.5, pos.z() + 0.5, sound, category, volume, pitch); } // playSound
    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) { effects.add(new Effect("particle", particle, x, y, z)); } // addParticle
}
