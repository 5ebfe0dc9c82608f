/*
 * Builds the text data a datapack-defined screen shows for one player: a flat map of placeholder
 * values and a set of named row lists. The evaluate method first fills builtin placeholders from
 * the player, world, phone battery and party. It then resolves the definition's custom
 * placeholders against that same map, so a custom spec can copy a builtin or a custom entry
 * resolved before it. Lists come from static rows, the party, or occupied inventory slots, and
 * each is capped. Party access failures become a zero count or an empty list rather than
 * propagating.
 */
package com.selvomex.cobblemon_smartphone.ui.datapack

import com.cobblemon.mod.common.util.party
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.energy.isInfiniteEnergy
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import java.util.Locale
import kotlin.math.roundToInt
import net.minecraft.class_3222
import net.minecraft.class_7923
import net.minecraft.class_9015

/**
 * Server-side payload builder for datapack-defined custom apps.
 *
 * Evaluates a [DatapackScreenDefinition] against the live world state of one
 * player and returns the placeholder map + list snapshots.
 */
object DatapackScreenServerEvaluator {

    private const val TICKS_PER_DAY = 24_000L
    private const val MINUTES_PER_DAY = 24 * 60
    private const val DAWN_MINUTES = 6 * 60  // world day starts at 06:00

    /**
     * Result of one evaluation: placeholder keys map to text, and list keys map to rows in which
     * each row maps a field name to text.
     */
    data class EvaluatedData(
        val placeholders: Map<String, String>,
        val lists: Map<String, List<Map<String, String>>>
    )

    fun evaluate(player: class_3222, definition: DatapackScreenDefinition): EvaluatedData {
        val placeholders = LinkedHashMap<String, String>()
        populateBuiltinPlaceholders(player, placeholders)

        // Custom placeholders: resolve after builtins so builtins are
        // already available as aliases.
        for ((alias, spec) in definition.placeholders ?: emptyMap()) {
            // A custom alias that matches a builtin key overwrites it, and later entries can read
            // earlier ones because resolution reads the map being filled.
            placeholders[alias] = resolveCustomPlaceholder(player, spec, placeholders)
        }

        val lists = LinkedHashMap<String, List<Map<String, String>>>()
        for ((listKey, listDef) in definition.lists ?: emptyMap()) {
            // The row cap defaults to 36 and is clamped to 1..64, so a limit of 0 still allows one
            // row and a limit of 100 allows at most 64.
            val cap = (listDef.limit ?: 36).coerceIn(1, 64)
            val staticItems = listDef.items ?: emptyList()
            // The type is matched case-insensitively, and a missing or unrecognised type falls
            // back to the static items.
            lists[listKey] = when (listDef.type?.lowercase()) {
                "static" -> staticItems.take(cap)
                "party" -> evaluatePartyList(player).take(cap)
                "inventory" -> evaluateInventoryList(player).take(cap)
                else -> staticItems.take(cap)
            }
        }

        return EvaluatedData(placeholders = placeholders, lists = lists)
    }

    private fun populateBuiltinPlaceholders(player: class_3222, out: MutableMap<String, String>) {
        out["player.name"] = player.method_7334().name
        out["player.uuid"] = player.method_5667().toString()
        out["player.level"] = player.field_7520.toString()
        out["player.health"] = player.method_6032().roundToInt().toString()
        out["player.max_health"] = player.method_6063().roundToInt().toString()
        out["player.food"] = player.method_7344().method_7586().toString()
        out["player.x"] = player.method_31477().toString()
        out["player.y"] = player.method_31478().toString()
        out["player.z"] = player.method_31479().toString()

        val world = player.method_51469()
        val dayTime = world.method_8532()
        // floorMod keeps the tick-of-day in 0..23999 even when day time is negative.
        val ticksOfDay = Math.floorMod(dayTime, TICKS_PER_DAY)
        // Ticks are scaled to minutes and shifted by the dawn offset, then wrapped. For example,
        // tick 0 gives 0 + 360 = 360, which is 06:00, and tick 18000 gives 1080 + 360 = 1440,
        // which wraps to 0 and reads 00:00.
        val minutes = (((ticksOfDay * MINUTES_PER_DAY) / TICKS_PER_DAY) + DAWN_MINUTES) % MINUTES_PER_DAY
        out["world.time"] = "%02d:%02d".format(minutes / 60, minutes % 60)
        out["world.day"] = (dayTime / TICKS_PER_DAY).toString()
        out["world.dimension"] = world.method_27983().method_29177().toString()
        val biome = world.method_23753(player.method_24515())
            .method_40230()
            .map { it.method_29177().toString() }
            .orElse("minecraft:plains")
        out["world.biome"] = biome

        val phone = SmartphoneHelper.getSmartphone(player)
        if (phone != null) {
            val cur = phone.getEnergy()
            val max = phone.getMaxEnergy()
            val isInf = phone.isInfiniteEnergy()
            // An infinite phone shows the infinity sign as its current value but still reports the
            // numeric max. Otherwise the percentage is rounded and clamped: 37 of 120 gives 30.8,
            // which rounds to 31.
            out["phone.battery"] = if (isInf) "∞" else cur.toString()
            out["phone.battery_max"] = max.toString()
            out["phone.battery_pct"] = when {
                isInf -> "100"
                max <= 0 -> "0"
                else -> ((cur.toFloat() / max.toFloat()) * 100f).roundToInt()
                    .coerceIn(0, 100).toString()
            }
        } else {
            // All three battery keys are set in both branches, so templates can rely on them being
            // present.
            out["phone.battery"] = "0"
            out["phone.battery_max"] = "0"
            out["phone.battery_pct"] = "0"
        }

        // Any exception while reading the party yields a count of 0.
        val partyCount = runCatching { player.party().count() }.getOrDefault(0)
        out["party.count"] = partyCount.toString()
    }

    // Spec grammar:
    //   "scoreboard:<objective>"  -> player's score on <objective>
    //   "<alias>"                 -> copy of an already-resolved builtin/custom
    //                                placeholder
    private fun resolveCustomPlaceholder(
        player: class_3222,
        spec: String,
        builtins: Map<String, String>
    ): String {
        // The trimmed spec is looked up as an existing key first, so an alias takes precedence
        // over the scoreboard prefix.
        val cleaned = spec.trim()
        // Alias re-export: "player.name" etc.
        builtins[cleaned]?.let { return it }
        if (cleaned.startsWith("scoreboard:")) {
            val objective = cleaned.removePrefix("scoreboard:").trim()
            return readScoreboard(player, objective).toString()
        }
        // Unknown spec: empty string
        return ""
    }

    /**
     * Returns 0 when the name is blank, when no objective has that name, or when the player has no
     * score on it; otherwise it returns the stored score.
     */
    private fun readScoreboard(player: class_3222, objectiveName: String): Int {
        if (objectiveName.isBlank()) return 0
        val scoreboard = player.field_13995.method_3845()
        val objective = scoreboard.method_1170(objectiveName) ?: return 0
        val score = scoreboard.method_55430(player as class_9015, objective)
            ?: return 0
        return score.method_55397()
    }

    private fun evaluatePartyList(player: class_3222): List<Map<String, String>> {
        // Any Throwable from party access or row building empties the whole list rather than
        // returning some of the rows.
        return try {
            // The index is 1-based. hp_ratio is health over max health, clamped to 0..1 and
            // formatted with Locale.ROOT so the decimal separator stays a point: 23 of 45 gives
            // "0.51".
            player.party().mapIndexed { idx, mon ->
                val ratio = if (mon.maxHealth > 0) {
                    (mon.currentHealth.toFloat() / mon.maxHealth.toFloat()).coerceIn(0f, 1f)
                } else 0f
                mapOf(
                    "index" to (idx + 1).toString(),
                    "species" to mon.species.resourceIdentifier.toString(),
                    "name" to mon.getDisplayName().string,
                    "level" to mon.level.toString(),
                    "hp" to mon.currentHealth.toString(),
                    "max_hp" to mon.maxHealth.toString(),
                    "hp_ratio" to String.format(Locale.ROOT, "%.2f", ratio),
                    "shiny" to mon.shiny.toString(),
                    "nature" to mon.nature.name.method_12832()
                )
            }
        } catch (_: Throwable) {
            // Party unavailable → empty
            emptyList()
        }
    }

    private fun evaluateInventoryList(player: class_3222): List<Map<String, String>> {
        val out = ArrayList<Map<String, String>>()
        val inv = player.method_31548()
        // Rows keep the raw slot index i, so skipped slots leave gaps in the slot numbers, and the
        // cap is applied only after the full scan.
        for (i in 0 until inv.method_5439()) {
            val stack = inv.method_5438(i)
            if (stack.method_7960()) continue
            val id = class_7923.field_41178
                .method_10221(stack.method_7909())
                .toString()
            out.add(
                mapOf(
                    "slot" to i.toString(),
                    "item" to id,
                    "count" to stack.method_7947().toString(),
                    "name" to stack.method_7964().string
                )
            )
        }
        return out
    }
}
