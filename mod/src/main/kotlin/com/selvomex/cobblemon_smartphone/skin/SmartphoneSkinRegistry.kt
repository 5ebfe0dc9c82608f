package com.selvomex.cobblemon_smartphone.skin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3298
import net.minecraft.class_3300
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry for smartphone skins.
 *
 * Skins can come from three sources:
 *  1. **Resource packs** — JSON files under `smartphone_skins/`, loaded through a resource manager.
 *  2. **Datapacks** — skins handed over through [updateDatapackSkins].
 *  3. The hardcoded default skin (`cobblemon_smartphone:default`).
 *
 * The [clientResourceManagerProvider] stays null unless client code sets it.
 */
object SmartphoneSkinRegistry {

    private const val DIR = "smartphone_skins"

    /**
     * Optional provider for a logical client's [class_3300] (resource manager).
     *
     * While it is null, resource-pack skins are only loaded through [ensureLoaded] or [reload].
     */
    @Volatile
    var clientResourceManagerProvider: (() -> class_3300?)? = null

    /** Skins discovered from resource packs, keyed by id. */
    private val resourcePackSkins = LinkedHashMap<String, SmartphoneSkin>()

    /** Skins received from datapacks, keyed by id. */
    private val datapackSkins = ConcurrentHashMap<String, SmartphoneSkin>()

    /** Track the last resource manager we loaded resource-pack skins from to avoid re-parsing. */
    private var lastResourceManager: class_3300? = null

    /**
     * Returns all available skins (hardcoded default + resource-pack + datapack).
     * [color] filters skins by allowed color.
     */
    fun getSkins(color: SmartphoneColor? = null): List<SmartphoneSkin> {
        // Reloads only when the provider returns a different manager instance than the last one
        // loaded, so repeated calls do not re-parse the files.
        ensureLoadedFromClient()

        // Order sets precedence: default first, then resource-pack, then datapack, so a datapack
        // skin replaces a resource-pack skin with the same id. The default id is filtered out of
        // both maps, so it stays first and is never replaced.
        val merged = LinkedHashMap<String, SmartphoneSkin>()
        merged["cobblemon_smartphone:default"] = SmartphoneSkin.DEFAULT
        synchronized(resourcePackSkins) {
            merged.putAll(resourcePackSkins)
        }
        merged.putAll(datapackSkins)
        val all = merged.values.toList()
        return if (color == null) all else all.filter { it.supportsColor(color) }
    }

    /** Looks up a skin received from the datapack only (safe to call from server code). */
    fun getDatapackSkin(id: String?): SmartphoneSkin? {
        if (id.isNullOrBlank()) return null
        return datapackSkins[id]
    }

    /** Resolves a skin by id. Falls back to default if not found. */
    fun getSkin(id: String?): SmartphoneSkin {
        // The default id returns at once without touching the resource manager.
        if (id.isNullOrBlank() || id == "cobblemon_smartphone:default") return SmartphoneSkin.DEFAULT
        ensureLoadedFromClient()
        // Datapack is checked before resource-pack, matching the precedence in getSkins.
        datapackSkins[id]?.let { return it }
        synchronized(resourcePackSkins) {
            resourcePackSkins[id]?.let { return it }
        }
        return SmartphoneSkin.DEFAULT
    }

    /** Returns all unique model resource locations across every registered skin. */
    fun getAllModelLocations(): Set<class_2960> {
        val locs = mutableSetOf<class_2960>()
        synchronized(resourcePackSkins) {
            resourcePackSkins.values.forEach {
                it.handModel?.let(locs::add)
                it.rotomModel?.let(locs::add)
                it.inventoryModel?.let(locs::add)
            }
        }
        datapackSkins.values.forEach {
            it.handModel?.let(locs::add)
            it.rotomModel?.let(locs::add)
            it.inventoryModel?.let(locs::add)
        }
        return locs
    }

    /** Replaces all datapack skins with the given list, skipping the default id. */
    fun updateDatapackSkins(skins: List<SmartphoneSkin>) {
        // Duplicate ids in the list keep the last one. The default id is skipped so the hardcoded
        // skin cannot be replaced.
        datapackSkins.clear()
        for (skin in skins) {
            if (skin.id != "cobblemon_smartphone:default") {
                datapackSkins[skin.id] = skin
            }
        }
    }

    /** Clears datapack skins. */
    fun clearDatapackSkins() {
        datapackSkins.clear()
    }

    private fun ensureLoadedFromClient() {
        // A provider that throws is treated like one returning null, so no reload happens.
        val rm = runCatching { clientResourceManagerProvider?.invoke() }.getOrNull()
        if (rm != null && lastResourceManager !== rm) {
            reload(rm)
        }
    }

    /** Ensures resource-pack skins are loaded from the given resource manager. */
    fun ensureLoaded(resourceManager: class_3300) {
        if (lastResourceManager !== resourceManager) reload(resourceManager)
    }

    @JvmStatic
    fun reload(resourceManager: class_3300) {
        // Recorded before listing, so a manager whose listing fails is still treated as loaded and
        // is not retried until a different one arrives.
        lastResourceManager = resourceManager
        val loaded = LinkedHashMap<String, SmartphoneSkin>()

        val resources = try {
            resourceManager.method_14488(DIR) { it.method_12832().endsWith(".json") }
        } catch (e: Exception) {
            CobblemonSmartphone.LOGGER.warn("Failed to list $DIR from resource packs: ${e.message}")
            emptyMap<class_2960, class_3298>()
        }

        for ((location, resource) in resources) {
            try {
                // A file that is not a JSON object or fails to parse throws here. It is logged and
                // skipped, and the other files still load. Later files with the same id overwrite
                // earlier ones.
                resource.method_14482().use { stream ->
                    val obj = JsonParser.parseReader(stream.bufferedReader()).asJsonObject
                    val skin = parseSkinJson(location, obj, resourceManager)
                    if (skin != null && skin.id != "cobblemon_smartphone:default") {
                        loaded[skin.id] = skin
                    }
                }
            } catch (e: Exception) {
                CobblemonSmartphone.LOGGER.warn("Failed to parse smartphone skin '$location': ${e.message}")
            }
        }

        // Filled into a local map first and swapped in under the lock, so readers never see a
        // half-built set.
        synchronized(resourcePackSkins) {
            resourcePackSkins.clear()
            resourcePackSkins.putAll(loaded)
        }
    }

    /**
     * Parses a [SmartphoneSkin] from JSON. Returns null if the skin has no
     * model or texture references at all.
     *
     * Model and texture values are resource ids parsed as given.
     *
     * Supported keys (all optional):
     *  - `id` — skin id; derived from the file location when missing or blank
     *  - `name` — translation key (if it contains a dot) or literal name
     *  - `hand_model`, `rotom_model`, `inventory_model` — item models
     *  - `frame` — texture resource used for the small opened-phone screen overlay
     *  - `large_frame` — texture resource for the enlarged screen overlay
     *  - `colors` — array of color names allowed for this skin
     *  - `locked` / `require_unlock` — whether the skin must be unlocked
     *  - `require_upgrade` / `required_upgrade` — upgrade the skin requires
     *
     * When a resource manager is given, referenced models and textures are checked.
     * Missing textures are dropped and missing models are kept; both log a warning.
     */
    fun parseSkinJson(
        location: class_2960,
        obj: JsonObject,
        resourceManager: class_3300? = null,
    ): SmartphoneSkin? {
        val rawId = obj.get("id")?.takeIf { it.isJsonPrimitive }?.asString
        // Example: location mymod:smartphone_skins/phones/red.json gives id mymod:phones/red.
        val id = if (rawId.isNullOrBlank()) {
            val path = location.method_12832()
                .removePrefix("$DIR/")
                .removeSuffix(".json")
            "${location.method_12836()}:$path"
        } else rawId.trim()

        // The fallback "skin.<id>" always contains a dot, so it is always a translation key. A
        // literal name is used only for a given name with no dot.
        val nameStr = obj.get("name")?.takeIf { it.isJsonPrimitive }?.asString ?: ("skin.$id")
        val name = if (nameStr.contains('.')) {
            class_2561.method_43471(nameStr)
        } else {
            class_2561.method_43470(nameStr)
        }

        val handModel = parseValidatedModel(obj, "hand_model", id, resourceManager)
        val rotomModel = parseValidatedModel(obj, "rotom_model", id, resourceManager)
        val inventoryModel = parseValidatedModel(obj, "inventory_model", id, resourceManager)
        val frame = parseValidatedTexture(obj, "frame", id, resourceManager)
        val largeFrame = parseValidatedTexture(obj, "large_frame", id, resourceManager)

        // Runs after validation, so a skin whose only references were missing textures is dropped
        // entirely.
        if (handModel == null && rotomModel == null && inventoryModel == null
            && frame == null && largeFrame == null
        ) {
            return null
        }

        val colors = mutableSetOf<String>()
        obj.get("colors")?.let { el ->
            if (el.isJsonArray) {
                for (e in el.asJsonArray) {
                    if (e.isJsonPrimitive) {
                        val c = e.asString.trim().lowercase()
                        if (c.isNotEmpty()) colors.add(c)
                    }
                }
            }
        }

        // Either key set to true locks the skin.
        val locked = obj.get("locked")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false ||
            (obj.get("require_unlock")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false)
        // If require_upgrade is present but not a primitive, the result is null and
        // required_upgrade is not consulted.
        val requiredUpgrade = (obj.get("require_upgrade") ?: obj.get("required_upgrade"))
            ?.takeIf { it.isJsonPrimitive }?.asString
            ?.trim()?.takeIf { it.isNotEmpty() }

        return SmartphoneSkin(
            id,
            name,
            handModel,
            rotomModel,
            inventoryModel,
            frame,
            largeFrame,
            colors,
            locked,
            requiredUpgrade,
        )
    }

    /**
     * Resolves and validates a texture reference given as a resource id string;
     * blank strings are ignored and missing textures are dropped.
     */
    private fun parseValidatedTexture(
        obj: JsonObject,
        field: String,
        skinId: String,
        resourceManager: class_3300?,
    ): class_2960? {
        // Blank or non-primitive values mean the field is absent. An unparseable id logs and
        // counts as absent.
        val raw = obj.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: return null
        if (raw.isEmpty()) return null
        val loc = class_2960.method_12829(raw) ?: run {
            CobblemonSmartphone.LOGGER.warn(
                "Skin '$skinId' has invalid $field '$raw'"
            )
            return null
        }
        if (resourceManager != null) {
            // The id is checked exactly as written, with no prefix or extension added. A lookup
            // that throws counts as missing.
            val exists = runCatching { resourceManager.method_14486(loc).isPresent }.getOrDefault(false)
            if (!exists) {
                CobblemonSmartphone.LOGGER.warn(
                    "Skin '$skinId' specifies missing texture '$loc'"
                )
                return null
            }
        }
        return loc
    }

    /**
     * Resolves an item model given as a resource id (`namespace:path`) and checks
     * that `models/<path>.json` exists in the available resources. A missing model
     * only logs a warning; the location is still returned.
     */
    private fun parseValidatedModel(
        obj: JsonObject,
        field: String,
        skinId: String,
        resourceManager: class_3300?,
    ): class_2960? {
        val raw = obj.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: return null
        if (raw.isEmpty()) return null
        val loc = class_2960.method_12829(raw) ?: run {
            CobblemonSmartphone.LOGGER.warn(
                "Skin '$skinId' has invalid $field '$raw'"
            )
            return null
        }
        if (resourceManager != null) {
            // Example: mymod:phone/red is checked as mymod:models/phone/red.json.
            val modelPath = class_2960.method_60655(
                loc.method_12836(),
                "models/${loc.method_12832()}.json",
            )
            val exists = runCatching { resourceManager.method_14486(modelPath).isPresent }.getOrDefault(false)
            if (!exists) {
                CobblemonSmartphone.LOGGER.warn(
                    "Skin '$skinId' specifies missing model '$loc' (expected $modelPath)"
                )
            }
        }
        return loc
    }
}
