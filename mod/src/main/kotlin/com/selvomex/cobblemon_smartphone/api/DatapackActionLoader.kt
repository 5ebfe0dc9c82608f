/*
 * Builds the datapack apps in two stages. First it parses the JSON files on the background
 * executor. After the reload barrier, it publishes the finished map on the game executor in a
 * single assignment, so a reader sees either the old set or the new set, never a half-built one.
 * getAction serves id lookups on the server. getSyncedActions turns each entry into the
 * SyncedActionData that a client wraps in a DatapackAction.
 */
package com.selvomex.cobblemon_smartphone.api

import com.google.gson.Gson
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.packet.SyncedActionData
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener
import net.minecraft.class_2960
import net.minecraft.class_3300
import net.minecraft.class_3302
import net.minecraft.class_3695

/**
 * Server data reload listener: reads every `data/<namespace>/smartphone_actions/<name>.json` as the
 * home-screen app `<namespace>:<name>`. An app without a valid texture is skipped.
 */
object DatapackActionLoader : IdentifiableResourceReloadListener {
    /**
     * Name of the folder under each data namespace. It is also stripped from the resource path to
     * form the app id.
     */
    private const val DIR = "smartphone_actions"
    private val GSON = Gson()

    /** What a click does on the server, in this order: open a screen, open a Patchouli book, run a function. */
    data class ActionDef(
        val texture: String? = null,
        /** The texture while hovered; [texture] when absent. */
        val hoverTexture: String? = null,
        val requireUpgrade: String? = null,
        /** A mod the client must have for the app to show. */
        val requireMod: String? = null,
        val cooldownSeconds: Int = 0,
        val patchouliBook: String? = null,
        val openScreen: String? = null,
        /** A DatapackActionFunction id. */
        val function: String? = null
    )

    @Volatile
    private var actions: Map<String, ActionDef> = emptyMap()

    /**
     * Null for an id that was not loaded by the last reload, including files skipped for a bad
     * texture or a parse error.
     */
    fun getAction(id: String): ActionDef? = actions[id]

    /** The apps as the clients get them. */
    fun getSyncedActions(): List<SyncedActionData> = actions.map { (id, def) ->
        SyncedActionData(
            id = id,
            texture = def.texture!!,
            hoverTexture = def.hoverTexture ?: def.texture,
            requireUpgrade = def.requireUpgrade,
            requireMod = def.requireMod,
            cooldownSeconds = def.cooldownSeconds,
            patchouliBook = def.patchouliBook,
            openScreen = def.openScreen
        )
    }

    /**
     * Id under which Fabric registers and orders this reload listener.
     */
    override fun getFabricId(): class_2960 = smartphoneResource("datapack_actions")

    /**
     * Runs in three phases: parse off-thread, wait at the barrier, then swap the map in on the
     * game executor.
     */
    override fun method_25931(
        barrier: class_3302.class_4045,
        resourceManager: class_3300,
        preparationProfiler: class_3695,
        reloadProfiler: class_3695,
        backgroundExecutor: Executor,
        gameExecutor: Executor
    ): CompletableFuture<Void> {
        return CompletableFuture.supplyAsync({
            // LinkedHashMap keeps the files in the order the resource manager lists them, and
            // getSyncedActions sends them in that order.
            val loaded = LinkedHashMap<String, ActionDef>()
            // For example, data/mypack/smartphone_actions/heal.json has location
            // mypack:smartphone_actions/heal.json and becomes id mypack:heal.
            resourceManager.method_14488(DIR) { it.method_12832().endsWith(".json") }
                .forEach { (location, resource) ->
                    val id = "${location.method_12836()}:${location.method_12832().removePrefix("$DIR/").removeSuffix(".json")}"
                    // A bad file is logged and skipped, and the other files still load.
                    try {
                        // Every ActionDef parameter has a default, so Kotlin gives it a
                        // no-argument constructor, and fields missing from the JSON keep their
                        // defaults, such as cooldownSeconds 0.
                        val def = resource.method_14482().bufferedReader().use { GSON.fromJson(it, ActionDef::class.java) }
                        // texture must be present and parse as an identifier. hoverTexture may be
                        // absent, in which case texture is used, but if given it must parse too.
                        val texturesValid = def.texture?.let { class_2960.method_12829(it) } != null &&
                            (def.hoverTexture == null || class_2960.method_12829(def.hoverTexture) != null)
                        if (texturesValid) {
                            loaded[id] = def
                        } else {
                            // The log names the resource location, not the derived app id.
                            CobblemonSmartphone.LOGGER.warn("Datapack smartphone action '{}' has no valid texture", location)
                        }
                    } catch (e: Exception) {
                        // Only the exception message is logged, not the stack trace.
                        CobblemonSmartphone.LOGGER.warn("Failed to parse datapack smartphone action '{}': {}", location, e.message)
                    }
                }
            // Passes through the barrier untyped, hence the unchecked cast when it is published.
            loaded
        }, backgroundExecutor)
            .thenCompose { prepared -> barrier.method_18352(prepared) }
            .thenAcceptAsync({ prepared ->
                @Suppress("UNCHECKED_CAST")
                actions = prepared as Map<String, ActionDef>
            }, gameExecutor)
    }
}
