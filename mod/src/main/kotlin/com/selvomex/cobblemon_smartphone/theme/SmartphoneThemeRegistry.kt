/*
 * Builds and caches the list of smartphone themes from resource JSON files and from loose PNG
 * wallpapers found through a class_3300. getThemes and getTheme look up the current class_3300
 * through class_310 and call ensureLoaded, which runs reload only when that instance differs from
 * lastResourceManager or the cache is empty. reload first reads JSON definitions from "themes" and
 * "wallpapers", resolving each texture and dropping or replacing any that is missing. It then
 * turns every remaining PNG under the two texture folders into a simple theme, sorts everything by
 * order, and swaps the result into the cache.
 */
package com.selvomex.cobblemon_smartphone.theme

import com.google.gson.JsonParser
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import java.io.InputStreamReader
import net.minecraft.class_2960
import net.minecraft.class_3300

object SmartphoneThemeRegistry {
    /**
     * Cache read by getThemes and getTheme; it is only cleared and refilled at the end of reload,
     * after the whole new list has been built.
     */
    private val themes = mutableListOf<SmartphoneTheme>()
    /**
     * The class_3300 the cache was last built from; comparing instances is what tells the getters
     * that a new resource set is active and a reload is due.
     */
    private var lastResourceManager: class_3300? = null

    /** Ordered list of every standard app-button texture filename (without .png). */
    val STANDARD_APP_BUTTONS: List<String> = listOf(
        "ae2", "cloud", "cobbledollars", "crafting", "fishnav", "gps",
        "heal", "patchouli", "pc", "pokedex", "pokeinfo", "pokenav",
        "refinedstorage", "rotom", "social", "structure_compass",
        "toms_storage", "trainer", "waystone", "wireless"
    )

    /** Maps each app-button texture name to the action IDs it represents. */
    val STANDARD_BUTTON_ACTIONS: Map<String, List<String>> = mapOf(
        "ae2"               to listOf("cobblemon_smartphone:ae2_terminal", "cobblemon_smartphone:ae2_crafting_terminal"),
        "cloud"             to listOf("cobblemon_smartphone:cloud"),
        "cobbledollars"     to listOf("cobblemon_smartphone:cobbledollars_shop"),
        "crafting"          to listOf("cobblemon_smartphone:crafting"),
        "fishnav"           to listOf("cobblemon_smartphone:cobblenav_fishingnav"),
        "gps"               to listOf("cobblemon_smartphone:gps"),
        "heal"              to listOf("cobblemon_smartphone:heal"),
        "pc"                to listOf("cobblemon_smartphone:pc"),
        "pokedex"           to listOf("cobblemon_smartphone:pokedex"),
        "pokeinfo"          to listOf("cobblemon_smartphone:pokeinfo"),
        "pokenav"           to listOf("cobblemon_smartphone:cobblenav_pokenav"),
        "refinedstorage"    to listOf("cobblemon_smartphone:refinedstorage_grid"),
        "rotom"             to listOf("cobblemon_smartphone:rotom"),
        "social"            to listOf("cobblemon_smartphone:social"),
        "structure_compass" to listOf("cobblemon_smartphone:structure_compass"),
        "toms_storage"      to listOf("cobblemon_smartphone:toms_storage_terminal"),
        "trainer"           to listOf("cobblemon_smartphone:rct_trainer_card"),
        "waystone"          to listOf("cobblemon_smartphone:waystones_warp_stone"),
        "wireless"          to listOf("cobblemon_smartphone:wireless")
    )

    /**
     * Returns a snapshot of all themes, reloading first if the active class_3300 changed. If the
     * lookup yields null or throws, the current cache is returned as it stands, which is empty
     * before the first successful load.
     */
    fun getThemes(): List<SmartphoneTheme> {
        // The lookup is wrapped so a failure while obtaining the manager degrades to null instead
        // of propagating to the UI caller.
        val rm = try { 
            net.minecraft.class_310.method_1551()?.method_1478() 
        } catch (e: Exception) { null }
        
        // reload always adds DEFAULT, so after one successful load the list is never empty and
        // only a change of manager instance triggers another load.
        if (rm != null && (lastResourceManager != rm || themes.isEmpty())) {
            ensureLoaded(rm)
        }
        // toList hands out a copy, so callers cannot change the cache and a later reload does not
        // alter a list already returned.
        return themes.toList()
    }

    /**
     * Resolves a theme by its full id string, such as "cobblemon_smartphone:ocean", reloading
     * under the same rule as getThemes. A null id, or an id with no loaded theme, yields
     * SmartphoneTheme.DEFAULT, so callers always get a usable theme.
     */
    fun getTheme(id: String?): SmartphoneTheme {
        if (id == null) return SmartphoneTheme.DEFAULT
        val rm = try { 
            net.minecraft.class_310.method_1551()?.method_1478() 
        } catch (e: Exception) { null }
        
        if (rm != null && (lastResourceManager != rm || themes.isEmpty())) {
            ensureLoaded(rm)
        }
        // find returns the first match, and reload keeps ids unique for JSON themes through
        // removeIf.
        return themes.find { it.id == id } ?: SmartphoneTheme.DEFAULT
    }

    /**
     * Public entry that also repeats the staleness check, so it can be called directly with a
     * known manager without forcing a reload every time.
     */
    fun ensureLoaded(resourceManager: class_3300) {
        if (lastResourceManager != resourceManager || themes.isEmpty()) {
            reload(resourceManager)
        }
    }

    /**
     * Helper to safely check whether a PNG is present in the resource manager.
     * Returns true if the resource exists; false if it is missing or the lookup fails.
     */
    private fun isTexturePresent(resourceManager: class_3300, loc: class_2960?): Boolean {
        // A null location counts as absent, so callers can pass a possibly null parse result
        // without a separate check.
        if (loc == null) return false
        return try {
            resourceManager.method_14486(loc).isPresent
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Rebuilds the theme list in two passes. JSON definitions come first, so that PNG wallpapers
     * they already claim are not added again as separate themes. It ends by sorting on order and
     * replacing the cache contents.
     */
    fun reload(resourceManager: class_3300) {
        // This is recorded before any loading. If a later step outside the per-file try throws,
        // the cache keeps its old contents, and the getters retry only while the cache is empty.
        lastResourceManager = resourceManager
        val newThemes = mutableListOf<SmartphoneTheme>()
        // Always include default
        newThemes.add(SmartphoneTheme.DEFAULT)

        // "themes" is scanned before "wallpapers". Because a later definition with the same id
        // replaces an earlier one, a colliding id from "wallpapers" wins.
        val jsonDirs = listOf("themes", "wallpapers")
        for (dir in jsonDirs) {
            // The filter sees only the location, so any path ending in .json under the folder is
            // opened, including files in subfolders.
            val jsonResources = resourceManager.method_14488(dir) { loc ->
                loc.method_12832().endsWith(".json")
            }
            for ((location, resource) in jsonResources) {
                // Each file has its own try, so a malformed file is logged and skipped while the
                // rest still load.
                try {
                    resource.method_14482().use { stream ->
                        val obj = JsonParser.parseReader(InputStreamReader(stream, Charsets.UTF_8).buffered()).asJsonObject
                        
                        val rawId = obj.get("id")?.asString
                        // A blank or absent "id" falls back to namespace plus the path with the
                        // folder prefix and extension removed. For example, namespace
                        // cobblemon_smartphone and path "themes/sub/ocean.json" give
                        // "cobblemon_smartphone:sub/ocean".
                        val id = if (!rawId.isNullOrBlank()) {
                            rawId
                        } else {
                            val path = location.method_12832()
                            val baseName = path.removePrefix("$dir/").removeSuffix(".json")
                            "${location.method_12836()}:$baseName"
                        }
                        
                        // With no "name", the default "theme.<id>" always contains a dot and goes
                        // to method_43471. A name without a dot, such as "Ocean", goes to
                        // method_43470 instead.
                        val nameStr = obj.get("name")?.asString ?: "theme.$id"
                        val name = if (nameStr.contains('.')) {
                            net.minecraft.class_2561.method_43471(nameStr)
                        } else {
                            net.minecraft.class_2561.method_43470(nameStr)
                        }
                        
                        // A wallpaper, given under "wallpaper" or the alias "texture", is
                        // required. A definition with neither produces no theme and logs nothing.
                        val wallpaperStr = obj.get("wallpaper")?.asString ?: obj.get("texture")?.asString
                        if (wallpaperStr != null) {
                            var wallpaperLoc = class_2960.method_12829(wallpaperStr)
                            // Fallback: wallpaper texture is missing — use the built-in default wallpaper
                            if (wallpaperLoc != null && !isTexturePresent(resourceManager, wallpaperLoc)) {
                                CobblemonSmartphone.LOGGER.warn(
                                    "Theme '{}' specifies missing wallpaper texture '{}'. Falling back to default wallpaper.",
                                    id, wallpaperLoc
                                )
                                wallpaperLoc = SmartphoneTheme.DEFAULT_WALLPAPER
                            }
                            // This is reached only when method_12829 could not parse the string: a
                            // missing texture was already swapped for DEFAULT_WALLPAPER, but an
                            // unparsable one skips the whole theme.
                            if (wallpaperLoc == null) return@use
                            
                            // Parse large wallpaper texture
                            val largeWallpaperStr = obj.get("large_wallpaper")?.asString ?: obj.get("large_texture")?.asString
                            // An explicit large wallpaper, under "large_wallpaper" or
                            // "large_texture", is used only if its texture exists. Otherwise it is
                            // logged when parsable, and the derived name below is tried.
                            var largeWallpaperLoc: class_2960? = null
                            if (largeWallpaperStr != null) {
                                val parsed = class_2960.method_12829(largeWallpaperStr)
                                if (parsed != null && isTexturePresent(resourceManager, parsed)) {
                                    largeWallpaperLoc = parsed
                                } else if (parsed != null) {
                                    CobblemonSmartphone.LOGGER.warn(
                                        "Theme '{}' specifies missing large wallpaper texture '{}'. Falling back to default.",
                                        id, parsed
                                    )
                                }
                            }
                            if (largeWallpaperLoc == null) {
                                val path = wallpaperLoc.method_12832()
                                // The large variant's name is derived from the final wallpaper,
                                // which may be the default. For example,
                                // "textures/gui/wallpapers/ocean.png" becomes
                                // "textures/gui/wallpapers/ocean_large.png" in the same namespace,
                                // and it is used only if present.
                                val candidate = path.removeSuffix(".png") + "_large.png"
                                val candidateLoc = class_2960.method_60655(wallpaperLoc.method_12836(), candidate)
                                if (isTexturePresent(resourceManager, candidateLoc)) {
                                    largeWallpaperLoc = candidateLoc
                                }
                            }
                            
                            // Parse standard frame textures
                            val frameStr = obj.get("frame")?.asString
                            // There is no derived fallback for the frame. A missing or unparsable
                            // "frame" leaves it null, with a warning only when the string parsed.
                            var frameLoc: class_2960? = null
                            if (frameStr != null) {
                                val parsed = class_2960.method_12829(frameStr)
                                if (parsed != null && isTexturePresent(resourceManager, parsed)) {
                                    frameLoc = parsed
                                } else if (parsed != null) {
                                    CobblemonSmartphone.LOGGER.warn(
                                        "Theme '{}' specifies missing frame texture '{}'. Falling back to default.",
                                        id, parsed
                                    )
                                }
                            }
                            
                            // Parse large frame textures (optional; null → use standard)
                            val largeFrameStr = obj.get("large_frame")?.asString
                            // Same rule as the frame, and a null large frame is left for the theme
                            // to resolve.
                            var largeFrameLoc: class_2960? = null
                            if (largeFrameStr != null) {
                                val parsed = class_2960.method_12829(largeFrameStr)
                                if (parsed != null && isTexturePresent(resourceManager, parsed)) {
                                    largeFrameLoc = parsed
                                } else if (parsed != null) {
                                    CobblemonSmartphone.LOGGER.warn(
                                        "Theme '{}' specifies missing large frame texture '{}'. Falling back to default.",
                                        id, parsed
                                    )
                                }
                            }
                            
                            // Parse extended properties
                            val order = obj.get("order")?.asInt ?: 50
                            // The order on the line above defaults to 50, while PNG-only themes
                            // get 100, so JSON themes sort ahead of them unless they set a higher
                            // value. "is_cobblemon_pc" defaults to false.
                            val isPc = obj.get("is_cobblemon_pc")?.asBoolean ?: false
                                
                                // These start null and are filled first from "elements" and then,
                                // for four of them, by folder auto-discovery. Any that stay null
                                // are passed through as null.
                                var homeBtn: class_2960? = null
                                var prevBtn: class_2960? = null
                                var nextBtn: class_2960? = null
                                var settingsBtn: class_2960? = null
                                var dragHandle: class_2960? = null
                                var viewSelect: class_2960? = null
                                var socialPokeball: class_2960? = null
                                
                                // A non-object "elements" value is ignored rather than treated as
                                // an error.
                                if (obj.has("elements") && obj.get("elements").isJsonObject) {
                                    val elObj = obj.getAsJsonObject("elements")

                                    // Returns null, so the theme falls back to the default, when
                                    // the key is absent or unparsable. A missing texture is also
                                    // logged. A non-string value throws through asString and drops
                                    // the whole file via the outer catch.
                                    fun parseElement(elementName: String): class_2960? {
                                        val elStr = elObj.get(elementName)?.asString ?: return null
                                        val loc = class_2960.method_12829(elStr) ?: return null
                                        return if (isTexturePresent(resourceManager, loc)) loc else {
                                            CobblemonSmartphone.LOGGER.warn(
                                                "Theme '{}' element '{}' specifies missing texture '{}'. Falling back to default.",
                                                id, elementName, loc
                                            )
                                            null
                                        }
                                    }

                                    homeBtn = parseElement("home_button")
                                    prevBtn = parseElement("prev_button")
                                    nextBtn = parseElement("next_button")
                                    settingsBtn = parseElement("settings_button")
                                    dragHandle = parseElement("drag_handle")
                                    viewSelect = parseElement("view_select")
                                    socialPokeball = parseElement("social_pokeball")
                                }
                                
                                // Keys can be texture names, "<name>.png" forms or action ids.
                                // Explicit entries are added before auto-discovery, which only
                                // fills keys still absent.
                                val appIcons = mutableMapOf<String, net.minecraft.class_2960>()
                                val appHoverIcons = mutableMapOf<String, net.minecraft.class_2960>()

                                // Each entry is either a string or an object with "texture" and/or
                                // "hover". Unparsable or missing textures are dropped here without
                                // a warning, and values of other kinds are ignored.
                                if (obj.has("app_icons") && obj.get("app_icons").isJsonObject) {
                                    val iconsObj = obj.getAsJsonObject("app_icons")
                                    for ((key, elem) in iconsObj.entrySet()) {
                                        if (elem.isJsonPrimitive && elem.asJsonPrimitive.isString) {
                                            val loc = class_2960.method_12829(elem.asString)
                                            if (loc != null && isTexturePresent(resourceManager, loc)) {
                                                // A string key ending in "_hover" goes to the hover
                                                // map with the suffix removed, so "pc_hover" sets
                                                // appHoverIcons["pc"].
                                                if (key.endsWith("_hover")) appHoverIcons[key.removeSuffix("_hover")] = loc
                                                else appIcons[key] = loc
                                            }
                                        } else if (elem.isJsonObject) {
                                            // In the object form, both textures are stored under
                                            // the same key, and each one is kept only if it
                                            // exists.
                                            val nested = elem.asJsonObject
                                            val texStr = nested.get("texture")?.asString
                                            val hovStr = nested.get("hover")?.asString
                                            if (texStr != null) {
                                                val loc = class_2960.method_12829(texStr)
                                                if (loc != null && isTexturePresent(resourceManager, loc)) appIcons[key] = loc
                                            }
                                            if (hovStr != null) {
                                                val hovLoc = class_2960.method_12829(hovStr)
                                                if (hovLoc != null && isTexturePresent(resourceManager, hovLoc)) appHoverIcons[key] = hovLoc
                                            }
                                        }
                                    }
                                }

                                // Processed after "app_icons", so a key present in both places
                                // ends up with the texture from "app_hover_icons".
                                if (obj.has("app_hover_icons") && obj.get("app_hover_icons").isJsonObject) {
                                    val hoverObj = obj.getAsJsonObject("app_hover_icons")
                                    for ((key, elem) in hoverObj.entrySet()) {
                                        if (elem.isJsonPrimitive && elem.asJsonPrimitive.isString) {
                                            val loc = class_2960.method_12829(elem.asString)
                                            if (loc != null && isTexturePresent(resourceManager, loc)) appHoverIcons[key] = loc
                                        }
                                    }
                                }
                            
                                    // --- Auto-discover individual app-button textures ---
                                    // Derive the theme slug (the part after the namespace colon).
                                    val themeSlug = id.substringAfter(':')
                                    // The slug is the id after the first colon, or the whole id if
                                    // it has none. Buttons are always looked for in the
                                    // cobblemon_smartphone namespace, whatever the theme's
                                    // namespace; for example, id "x:ocean" checks
                                    // "textures/gui/themes/ocean/buttons/pc.png".
                                    for (btn in STANDARD_APP_BUTTONS) {
                                        val btnLoc = class_2960.method_60655(
                                            "cobblemon_smartphone",
                                            "textures/gui/themes/$themeSlug/buttons/$btn.png"
                                        )
                                        // A found button is registered under its name, its
                                        // "<name>.png" form and each mapped action id. For
                                        // example, "ae2" fills "ae2", "ae2.png" and both AE2
                                        // action ids, and no existing entry is overwritten.
                                        if (isTexturePresent(resourceManager, btnLoc)) {
                                            if (!appIcons.containsKey(btn)) appIcons[btn] = btnLoc
                                            if (!appIcons.containsKey("$btn.png")) appIcons["$btn.png"] = btnLoc
                                            STANDARD_BUTTON_ACTIONS[btn]?.forEach { actId ->
                                                if (!appIcons.containsKey(actId)) appIcons[actId] = btnLoc
                                            }
                                        }
                                        // Hover files use the "<name>_hover.png" suffix and are
                                        // registered under the plain name, the "<name>_hover.png"
                                        // form and the action ids, again without overwriting.
                                        val hoverLoc = class_2960.method_60655(
                                            "cobblemon_smartphone",
                                            "textures/gui/themes/$themeSlug/buttons/${btn}_hover.png"
                                        )
                                        if (isTexturePresent(resourceManager, hoverLoc)) {
                                            if (!appHoverIcons.containsKey(btn)) appHoverIcons[btn] = hoverLoc
                                            if (!appHoverIcons.containsKey("${btn}_hover.png")) appHoverIcons["${btn}_hover.png"] = hoverLoc
                                            STANDARD_BUTTON_ACTIONS[btn]?.forEach { actId ->
                                                if (!appHoverIcons.containsKey(actId)) appHoverIcons[actId] = hoverLoc
                                            }
                                        }
                                    }

                                    // --- Auto-discover element/chrome textures ---
                                    if (homeBtn == null) {
                                        // Only home, prev, next and settings are auto-discovered
                                        // from the "elements" folder; drag handle, view select and
                                        // social pokeball come only from JSON. Each runs only when
                                        // JSON left the slot null, so JSON always wins.
                                        val l = class_2960.method_60655("cobblemon_smartphone", "textures/gui/themes/$themeSlug/elements/home_button.png")
                                        if (isTexturePresent(resourceManager, l)) homeBtn = l
                                    }
                                    if (prevBtn == null) {
                                        val l = class_2960.method_60655("cobblemon_smartphone", "textures/gui/themes/$themeSlug/elements/prev_button.png")
                                        if (isTexturePresent(resourceManager, l)) prevBtn = l
                                    }
                                    if (nextBtn == null) {
                                        val l = class_2960.method_60655("cobblemon_smartphone", "textures/gui/themes/$themeSlug/elements/next_button.png")
                                        if (isTexturePresent(resourceManager, l)) nextBtn = l
                                    }
                                    if (settingsBtn == null) {
                                        val l = class_2960.method_60655("cobblemon_smartphone", "textures/gui/themes/$themeSlug/elements/settings_button.png")
                                        if (isTexturePresent(resourceManager, l)) settingsBtn = l
                                    }

                                    // --- Parse color overrides (merge with DEFAULT) ---
                                    val baseColors = SmartphoneThemeColors.DEFAULT
                                    // Without a "colors" object the theme shares
                                    // SmartphoneThemeColors.DEFAULT. With one, each key absent or
                                    // rejected by parseHex keeps its default value, so
                                    // {"colors":{"primary":...}} changes just primary.
                                    var themeColors = baseColors
                                    if (obj.has("colors") && obj.get("colors").isJsonObject) {
                                        val colObj = obj.getAsJsonObject("colors")
                                        // A non-string color value throws through asString, and
                                        // the whole file is skipped by the outer catch.
                                        fun colorOr(key: String, fallback: Int) =
                                            SmartphoneThemeColors.parseHex(colObj.get(key)?.asString) ?: fallback
                                        // Every field maps a snake_case key. batteryHigh also
                                        // accepts the alias "battery_fill", which is read only
                                        // when "battery_high" is absent.
                                        themeColors = SmartphoneThemeColors(
                                            primary       = colorOr("primary",       baseColors.primary),
                                            primaryHover  = colorOr("primary_hover", baseColors.primaryHover),
                                            primaryBorder = colorOr("primary_border",baseColors.primaryBorder),
                                            surface       = colorOr("surface",       baseColors.surface),
                                            surfaceAlt    = colorOr("surface_alt",   baseColors.surfaceAlt),
                                            surfaceHover  = colorOr("surface_hover", baseColors.surfaceHover),
                                            shadow        = colorOr("shadow",        baseColors.shadow),
                                            headerNavy    = colorOr("header_navy",   baseColors.headerNavy),
                                            headerNavyLight = colorOr("header_navy_light", baseColors.headerNavyLight),
                                            textPrimary   = colorOr("text_primary",  baseColors.textPrimary),
                                            textSecondary = colorOr("text_secondary",baseColors.textSecondary),
                                            textMuted     = colorOr("text_muted",    baseColors.textMuted),
                                            textDark      = colorOr("text_dark",     baseColors.textDark),
                                            textDarkMuted = colorOr("text_dark_muted",baseColors.textDarkMuted),
                                            gold          = colorOr("gold",          baseColors.gold),
                                            danger        = colorOr("danger",        baseColors.danger),
                                            success       = colorOr("success",       baseColors.success),
                                            time          = SmartphoneThemeColors.parseHex(colObj.get("time")?.asString) ?: baseColors.time,
                                            batteryBorder = colorOr("battery_border",baseColors.batteryBorder),
                                            batteryEmpty  = colorOr("battery_empty", baseColors.batteryEmpty),
                                            batteryHigh   = SmartphoneThemeColors.parseHex(
                                                colObj.get("battery_high")?.asString ?: colObj.get("battery_fill")?.asString
                                            ) ?: baseColors.batteryHigh,
                                            batteryMed    = colorOr("battery_med",   baseColors.batteryMed),
                                            batteryLow    = colorOr("battery_low",   baseColors.batteryLow)
                                        )
                                    }

                                    // Null slots are passed through as they are.
                                    val themeElements = SmartphoneThemeElements(
                                        homeButton   = homeBtn,
                                        prevButton   = prevBtn,
                                        nextButton   = nextBtn,
                                        settingsButton = settingsBtn,
                                        dragHandle   = dragHandle,
                                        viewSelect   = viewSelect,
                                        socialPokeball = socialPokeball
                                    )
                                    
                                    // Removing any earlier entry with the same id keeps ids unique
                                    // among JSON themes: the last definition read wins, and this
                                    // includes DEFAULT if the id matches its id.
                                    newThemes.removeIf { it.id == id }
                                    newThemes.add(SmartphoneTheme(
                                        id = id, 
                                        name = name, 
                                        wallpaper = wallpaperLoc, 
                                        elements = themeElements,
                                        colors = themeColors,
                                        order = order, 
                                        isCobblemonPc = isPc, 
                                        largeWallpaper = largeWallpaperLoc, 
                                        frame = frameLoc, 
                                        largeFrame = largeFrameLoc, 
                                        appIcons = appIcons,
                                        appHoverIcons = appHoverIcons
                                    ))
                        }
                    }
                } catch (e: Exception) {
                    // Only the message is logged, so a parse or type error costs just this one
                    // definition.
                    CobblemonSmartphone.LOGGER.warn("Failed to load theme definition {}: {}", location, e.message)
                }
            }
        }

        // The second pass makes a theme from every loose PNG that no JSON theme already covers.
        val pngDirs = listOf("textures/gui/themes", "textures/gui/wallpapers")
        for (dir in pngDirs) {
            // Button and element textures live under these same folders, and the path filter keeps
            // them from becoming wallpaper themes.
            val pngResources = resourceManager.method_14488(dir) { loc ->
                val path = loc.method_12832()
                path.endsWith(".png") && !path.contains("/buttons/") && !path.contains("/elements/")
            }
            
            // Split large wallpaper variants from regular ones
            val (largePngs, regularPngs) = pngResources.entries.partition { 
                // Large variants never become themes of their own. They are only attached to the
                // regular PNG with the same base name.
                val p = it.key.method_12832()
                p.endsWith("_large.png") || p.endsWith("-large.png")
            }
            
            for ((location, _) in regularPngs) {
                val path = location.method_12832()
                // Subfolders are dropped from the id. For example,
                // "textures/gui/themes/sub/night_sky.png" becomes "<namespace>:night_sky", so two
                // same-named PNGs in one namespace collide and only the first one seen is kept.
                val baseName = path.substringAfterLast('/').removeSuffix(".png")
                val id = "${location.method_12836()}:$baseName"
                
                // Skip if an explicit JSON theme specifies this wallpaper or theme
                if (newThemes.any { it.id == id || it.wallpaper == location }) continue
                
                val translationKey = "theme.${location.method_12836()}.$baseName"
                // Underscores become spaces and the first letter is capitalised, so "night_sky"
                // becomes "Night sky".
                val prettyName = baseName.replace('_', ' ').replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
                val translated = net.minecraft.class_2561.method_43471(translationKey)
                // If method_43471's text reads back as the key itself, the prettified name is
                // shown instead. A translation for "theme.<namespace>.<base>" takes precedence
                // when present.
                val name = if (translated.string == translationKey) net.minecraft.class_2561.method_43470(prettyName) else translated
                
                // A match needs the same namespace and the same base name after removing
                // "_large.png" or "-large.png"; folders are ignored. For example,
                // "ocean-large.png" pairs with "ocean.png".
                val matchingLarge = largePngs.find {
                    val lp = it.key.method_12832()
                    val lBaseName = lp.substringAfterLast('/').removeSuffix("_large.png").removeSuffix("-large.png")
                    it.key.method_12836() == location.method_12836() && lBaseName == baseName
                }?.key
                
                // Only id, name, wallpaper, large wallpaper and order are set here. Order 100
                // places these after JSON themes that keep the default 50.
                val customTheme = SmartphoneTheme(
                    id = id,
                    name = name,
                    wallpaper = location,
                    largeWallpaper = matchingLarge,
                    order = 100
                )
                newThemes.add(customTheme)
            }
        }

        // Kotlin's sortBy on a MutableList is stable, so themes with equal order keep their load
        // order: JSON themes first, in directory order, then PNG themes.
        if (newThemes.size > 1) {
            newThemes.sortBy { it.order }
        }
        // The cache is only cleared once newThemes is complete, so an exception earlier in reload
        // leaves the previous list in place.
        themes.clear()
        themes.addAll(newThemes)
    }
}
