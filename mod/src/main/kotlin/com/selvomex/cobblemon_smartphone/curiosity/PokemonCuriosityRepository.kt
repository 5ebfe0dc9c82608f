package com.selvomex.cobblemon_smartphone.curiosity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import java.io.InputStreamReader

/**
 * The fun facts Rotom tells after a scan, one per species, in English and Portuguese. They ship
 * with the mod (data/cobblemon_smartphone/curiosities.json), so both sides have them.
 */
object PokemonCuriosityRepository {
    /** One species' entry; [pokedex_number] as shown, e.g. "#0479". */
    class Curiosity(
        val name: String = "",
        val pokedex_number: String = "",
        val description: Map<String, String> = emptyMap()
    ) {
        /** The text in the language ("en" when it has none), with formatting codes and extra spaces removed. */
        fun getCleanDescription(lang: String): String? {
            val raw = description[lang.lowercase()] ?: description["en"] ?: return null
            return raw.replace(Regex("§."), "").replace(Regex("\\s+"), " ").trim()
        }
    }

    private const val RESOURCE = "data/cobblemon_smartphone/curiosities.json"

    private val curiosities: List<Curiosity> by lazy {
        val stream = PokemonCuriosityRepository::class.java.classLoader.getResourceAsStream(RESOURCE)
        if (stream == null) {
            CobblemonSmartphone.LOGGER.warn("Missing {}", RESOURCE)
            emptyList()
        } else {
            InputStreamReader(stream, Charsets.UTF_8).use {
                Gson().fromJson(it, object : TypeToken<List<Curiosity>>() {}.type)
            }
        }
    }

    /** By name (case and separators ignored), else by national dex number. */
    fun getCuriosity(speciesName: String, nationalDexId: Int): Curiosity? {
        val key = normalize(speciesName)
        return curiosities.firstOrNull { normalize(it.name) == key }
            ?: curiosities.firstOrNull { nationalDexId > 0 && it.pokedex_number.trimStart('#').toIntOrNull() == nationalDexId }
    }

    private fun normalize(name: String): String = name.lowercase().filter { it.isLetterOrDigit() }
}
