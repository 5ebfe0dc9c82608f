package com.selvomex.cobblemon_smartphone.ui.datapack

import com.google.gson.JsonParser
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener
import net.minecraft.class_2960
import net.minecraft.class_3300
import net.minecraft.class_3302
import net.minecraft.class_3695

/**
 * Server data reload listener: reads every `data/<namespace>/smartphone_screens/<name>.json` as the
 * screen `<namespace>:<name>`, keeping the definition and its JSON text for the clients.
 */
object DatapackScreenLoader : IdentifiableResourceReloadListener {
    private const val DIR = "smartphone_screens"

    private class Loaded(val definition: DatapackScreenDefinition, val json: String)

    @Volatile
    private var screens: Map<String, Loaded> = emptyMap()

    fun getScreen(id: String): DatapackScreenDefinition? = screens[id]?.definition

    fun getAllScreens(): Collection<DatapackScreenDefinition> = screens.values.map { it.definition }

    /** Each screen's id and JSON text, as SyncDatapackScreensPacket carries them. */
    fun getScreenJson(): List<Pair<String, String>> = screens.map { (id, loaded) -> id to loaded.json }

    override fun getFabricId(): class_2960 = smartphoneResource("datapack_screens")

    override fun method_25931(
        barrier: class_3302.class_4045,
        resourceManager: class_3300,
        preparationProfiler: class_3695,
        reloadProfiler: class_3695,
        backgroundExecutor: Executor,
        gameExecutor: Executor
    ): CompletableFuture<Void> {
        // Files are parsed in the background; the new set replaces the old one after the barrier,
        // on the game thread, so a reload with no valid files leaves no screens.
        return CompletableFuture.supplyAsync({
            val loaded = LinkedHashMap<String, Loaded>()
            resourceManager.method_14488(DIR) { it.method_12832().endsWith(".json") }
                .forEach { (location, resource) ->
                    val id = "${location.method_12836()}:${location.method_12832().removePrefix("$DIR/").removeSuffix(".json")}"
                    try {
                        // Re-serialised, so the clients get the JSON without the file's formatting.
                        val json = resource.method_14482().bufferedReader().use { JsonParser.parseReader(it) }.toString()
                        loaded[id] = Loaded(DatapackScreenDefinition.fromJson(id, json), json)
                    } catch (e: Exception) {
                        CobblemonSmartphone.LOGGER.warn("Failed to parse datapack smartphone screen '{}': {}", location, e.message)
                    }
                }
            loaded
        }, backgroundExecutor)
            .thenCompose { prepared -> barrier.method_18352(prepared) }
            .thenAcceptAsync({ prepared ->
                @Suppress("UNCHECKED_CAST")
                screens = prepared as Map<String, Loaded>
            }, gameExecutor)
    }
}
