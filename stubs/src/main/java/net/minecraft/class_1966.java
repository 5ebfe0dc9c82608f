// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.Set;

/** Stand-in for world.biome.source.BiomeSource: the biomes a world generates. */
public class class_1966 {
    private final Set<class_6880<class_1959>> biomes;

    public class_1966(Set<class_6880<class_1959>> biomes) { this.biomes = Set.copyOf(biomes); }

    public Set<class_6880<class_1959>> method_28443() { return biomes; } // getBiomes
}
