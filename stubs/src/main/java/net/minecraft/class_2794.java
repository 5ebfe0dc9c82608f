// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for world.gen.chunk.ChunkGenerator: a world's biome source and the structures generated
 * in it so far, which the host places with {@link #placeStructure}.
 */
public class class_2794 {
    private record Placed(class_6880<class_3195> structure, class_2338 pos) {}

    private final class_1966 biomeSource;
    private final List<Placed> placed = new ArrayList<>();

    public class_2794(class_1966 biomeSource) { this.biomeSource = biomeSource; }

    public class_1966 method_12098() { return biomeSource; } // getBiomeSource

    /** For the host: a structure generated at a position. */
    public void placeStructure(class_6880<class_3195> structure, class_2338 pos) { placed.add(new Placed(structure, pos)); }

    /**
     * locateStructure: the nearest placed structure of the list within {@code radius} chunks of
     * {@code center} (counted as in the game, the larger of the two chunk distances), or null. No
     * structure of this stand-in has been explored, so {@code skipReferencedStructures} skips none.
     */
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures, class_2338 center, int radius, boolean skipReferencedStructures) {
        Placed nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (Placed p : placed) {
            if (!structures.method_40241(p.structure())) continue;
            int dx = Math.abs((p.pos().x() >> 4) - (center.x() >> 4));
            int dz = Math.abs((p.pos().z() >> 4) - (center.z() >> 4));
            if (Math.max(dx, dz) > radius) continue;
            long distance = (long) (p.pos().x() - center.x()) * (p.pos().x() - center.x()) + (long) (p.pos().z() - center.z()) * (p.pos().z() - center.z());
            if (distance < nearestDistance) {
                nearest = p;
                nearestDistance = distance;
            }
        }
        return nearest == null ? null : Pair.of(nearest.pos(), nearest.structure());
    }
}
