/*
 * Loads smartphone skin definitions from JSON resources under the smartphone_skins directory
 * during a resource reload and publishes them. Parsing runs on the background executor, and the
 * parsed list then passes through the reload barrier. Only after that, on the game executor, is
 * the stored list replaced and handed to SmartphoneSkinRegistry. Readers of skins get a snapshot
 * copy taken under the same lock that the apply step uses.
 */
package com.selvomex.cobblemon_smartphone.skin

import com.google.gson.JsonParser
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import net.minecraft.class_3300
import net.minecraft.class_3302
import net.minecraft.class_3695

object DatapackSkinLoader : class_3302 {
    private const val DIR = "smartphone_skins"
    /**
     * Guarded by its own monitor. Only the apply step writes it, and skins copies it out, so
     * callers never hold the live list.
     */
    private val definitions = mutableListOf<SmartphoneSkin>()

    val skins: List<SmartphoneSkin>
        get() = synchronized(definitions) { definitions.toList() }

    override fun method_25931(
        barrier: class_3302.class_4045,
        resourceManager: class_3300,
        preparationProfiler: class_3695,
        reloadProfiler: class_3695,
        backgroundExecutor: Executor,
        gameExecutor: Executor
    ): CompletableFuture<Void> {
        return CompletableFuture.supplyAsync({
            val results = mutableListOf<SmartphoneSkin>()
            // Each file is parsed separately. A file that throws while being read or parsed is
            // logged and skipped, so one broken file does not drop the others.
            resourceManager.method_14488(DIR) { it.method_12832().endsWith(".json") }
                .forEach { (location, resource) ->
                    try {
                        resource.method_14482().bufferedReader().use { reader ->
                            val skin = SmartphoneSkinRegistry.parseSkinJson(
                                location,
                                JsonParser.parseReader(reader).asJsonObject,
                                null
                            )
                            // The built-in default skin cannot be overridden by datapacks
                            if (skin != null && skin.id != SmartphoneSkin.DEFAULT_ID) results += skin
                        }
                    } catch (e: Exception) {
                        CobblemonSmartphone.LOGGER.warn("Failed to parse datapack smartphone skin '{}': {}", location, e.message)
                    }
                }
            results
        }, backgroundExecutor)
            .thenCompose { prepared -> barrier.method_18352(prepared) }
            .thenAcceptAsync({ loaded ->
                synchronized(definitions) {
                    // Clearing first makes each reload replace the set instead of adding to it. A
                    // reload with no valid files leaves the list empty.
                    definitions.clear()
                    definitions += loaded
                }
                SmartphoneSkinRegistry.updateDatapackSkins(loaded)
            }, gameExecutor)
    }
}
