/*
 * Describes one smartphone skin: its id, its display name, optional model and frame texture
 * overrides, the colors it applies to, and how it is unlocked. The companion object holds a
 * built-in default skin with no overrides.
 */
package com.selvomex.cobblemon_smartphone.skin

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import net.minecraft.class_2561
import net.minecraft.class_2960

data class SmartphoneSkin(
    val id: String,
    val name: class_2561,
    val handModel: class_2960? = null,
    val rotomModel: class_2960? = null,
    val inventoryModel: class_2960? = null,
    val frameTexture: class_2960? = null,
    val largeFrameTexture: class_2960? = null,
    val allowedColors: Set<String> = emptySet(),
    val locked: Boolean = false,
    val requiredUpgrade: String? = null,
) {
    /**
     * An empty set or a "*" entry accepts every color. Otherwise only the color's modelName is
     * lowercased, so entries must be lowercase: {"red"} matches a modelName of "Red", but {"Red"}
     * never matches.
     */
    fun supportsColor(color: SmartphoneColor): Boolean =
        allowedColors.isEmpty() || "*" in allowedColors || color.modelName.lowercase() in allowedColors

    companion object {
        const val DEFAULT_ID = "cobblemon_smartphone:default"

        val DEFAULT = SmartphoneSkin(
            id = DEFAULT_ID,
            name = class_2561.method_43471("cobblemon_smartphone.skin.default"),
        )
    }
}
