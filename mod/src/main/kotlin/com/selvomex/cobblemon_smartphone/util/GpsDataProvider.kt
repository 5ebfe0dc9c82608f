package com.selvomex.cobblemon_smartphone.util

import net.minecraft.class_1937
import net.minecraft.class_5321
import net.minecraft.class_7924

/** The biomes the GPS offers, read from the world's biome registry. */
object GpsDataProvider {
    /** [dimensions]: the dimensions its is_overworld / is_nether / is_end tags name; [source]: its namespace, capitalised. */
    data class BiomeInfo(val id: String, val tags: List<String>, val dimensions: List<String>, val source: String)

    private val DIMENSION_TAGS = mapOf(
        "minecraft:is_overworld" to "minecraft:overworld",
        "minecraft:is_nether" to "minecraft:the_nether",
        "minecraft:is_end" to "minecraft:the_end"
    )

    fun all(world: class_1937): List<BiomeInfo> {
        val registry = world.method_30349().method_30530(class_7924.field_41236) ?: return emptyList()
        return registry.method_10235().sorted().mapNotNull { id ->
            val entry = registry.method_40264(class_5321.method_29179(class_7924.field_41236, id)).orElse(null) ?: return@mapNotNull null
            val tags = entry.method_40228().map { it.comp_327().toString() }.toList().sorted()
            BiomeInfo(id.toString(), tags, tags.mapNotNull { DIMENSION_TAGS[it] }, id.method_12836().replaceFirstChar { it.uppercase() })
        }
    }
}
