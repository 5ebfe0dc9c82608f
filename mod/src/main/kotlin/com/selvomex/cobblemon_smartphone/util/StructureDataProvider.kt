package com.selvomex.cobblemon_smartphone.util

import net.minecraft.class_7924
import net.minecraft.server.MinecraftServer

/** The structures the structure compass offers, read from the server's registry. */
object StructureDataProvider {
    /** [dimensions]: the worlds with a biome the structure generates in; [source]: its namespace, capitalised. */
    data class StructureInfo(val id: String, val dimensions: List<String>, val source: String)

    fun all(server: MinecraftServer): List<StructureInfo> {
        val registry = server.method_30611().method_30530(class_7924.field_41246) ?: return emptyList()
        return registry.method_10235().sorted().mapNotNull { id ->
            val structure = registry.method_10223(id) ?: return@mapNotNull null
            val dimensions = server.method_3738().filter { world ->
                val biomes = world.method_14178().method_12129().method_12098().method_28443()
                structure.method_41607().method_40239().anyMatch { it in biomes }
            }.map { it.method_27983().method_29177().toString() }
            StructureInfo(id.toString(), dimensions, id.method_12836().replaceFirstChar { it.uppercase() })
        }
    }
}
