package com.selvomex.cobblemon_smartphone.util

import net.minecraft.class_2487
import net.minecraft.class_3222

/**
 * The player's quick-action keys, slot (0-based) → app id, kept in their saved preferences under
 * "quick_actions". Slots outside 0..8 and blank or over-long ids are not kept.
 */
object QuickActionBindingsStorage {
    private const val KEY = "quick_actions"
    private const val MAX_SLOTS = 9
    private const val MAX_ACTION_ID_LENGTH = 128

    fun read(player: class_3222): Map<Int, String> {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        // 10 = compound tag type
        if (!prefs.method_10573(KEY, 10)) return emptyMap()
        val tag = prefs.method_10562(KEY)
        return sanitize(tag.method_10541().mapNotNull { slot -> slot.toIntOrNull()?.let { it to tag.method_10558(slot) } }.toMap())
    }

    fun write(player: class_3222, bindings: Map<Int, String>) {
        val prefs = (player as PreferencesSaver).`cobblemonsmartphone$getSavedPreferences`()
        val tag = class_2487()
        sanitize(bindings).forEach { (slot, actionId) -> tag.method_10582(slot.toString(), actionId) }
        prefs.method_10566(KEY, tag)
    }

    private fun sanitize(bindings: Map<Int, String>): Map<Int, String> = bindings
        .mapValues { it.value.trim() }
        .filter { (slot, actionId) -> slot in 0 until MAX_SLOTS && actionId.isNotEmpty() && actionId.length <= MAX_ACTION_ID_LENGTH }
        .toSortedMap()
}
