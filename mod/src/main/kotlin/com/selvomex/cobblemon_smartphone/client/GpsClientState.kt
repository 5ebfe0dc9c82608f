package com.selvomex.cobblemon_smartphone.client

import com.selvomex.cobblemon_smartphone.util.GpsDataProvider
import net.minecraft.class_2338
import net.minecraft.class_310

/**
 * The GPS on the client: the biome the player tracks and, once a second, the nearest place of it
 * among the loaded blocks around them, which the HUD compass points at.
 */
object GpsClientState {
    /** How far the search looks, in blocks, and the spacing of the points it tests. */
    private const val SEARCH_RADIUS = 256
    private const val SEARCH_STEP = 8

    private var biomes: List<GpsDataProvider.BiomeInfo> = emptyList()
    private var ticks = 0

    var targetBiomeId: String? = null
        private set
    /** The nearest place of the tracked biome found last, or null while none is in reach. */
    var targetPos: class_2338? = null
        private set

    val tracking: Boolean get() = targetBiomeId != null

    fun getBiomes(): List<GpsDataProvider.BiomeInfo> = biomes

    /** Reads the biomes of the client's world again. */
    fun refreshBiomes() {
        class_310.method_1551().field_1687?.let { biomes = GpsDataProvider.all(it) }
    }

    /** Shows [list] instead of the world's biomes until the next refresh (screenshot dev tool). */
    fun injectMockBiomes(list: List<GpsDataProvider.BiomeInfo>) {
        biomes = list
    }

    fun startTracking(biomeId: String) {
        targetBiomeId = biomeId
        targetPos = null
        search()
    }

    fun stopTracking() {
        targetBiomeId = null
        targetPos = null
    }

    fun tick() {
        if (tracking && ++ticks % 20 == 0) search()
    }

    private fun search() {
        val target = targetBiomeId ?: return
        val client = class_310.method_1551()
        val world = client.field_1687 ?: return
        val origin = client.field_1724?.method_24515() ?: return
        var best: class_2338? = null
        var bestDistance = Long.MAX_VALUE
        for (dx in -SEARCH_RADIUS..SEARCH_RADIUS step SEARCH_STEP) {
            for (dz in -SEARCH_RADIUS..SEARCH_RADIUS step SEARCH_STEP) {
                val distance = dx.toLong() * dx + dz.toLong() * dz
                if (distance >= bestDistance) continue
                val pos = class_2338(origin.method_10263() + dx, origin.method_10264(), origin.method_10260() + dz)
                val id = world.method_23753(pos).method_40230().map { it.method_29177().toString() }.orElse(null)
                if (id == target) {
                    best = pos
                    bestDistance = distance
                }
            }
        }
        targetPos = best
    }

    fun reset() {
        biomes = emptyList()
        stopTracking()
    }
}
