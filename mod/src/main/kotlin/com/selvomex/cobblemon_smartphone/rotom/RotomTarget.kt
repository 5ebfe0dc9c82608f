/*
 * Describes one radar search target and round-trips it through a tag with matching keys, as an
 * element of RotomRadarConfig's targets list.
 */
package com.selvomex.cobblemon_smartphone.rotom

import net.minecraft.class_2487
import java.util.UUID

data class RotomTarget(
    var id: String = UUID.randomUUID().toString(),
    var species: String = "",
    var minIvPercent: Int = 0,
    var minPerfectIvs: Int = 0,
    var nature: String = "",
    var shinyOnly: Boolean = false,
    var enabled: Boolean = true,
) {
    /**
     * Every field is written, including empty species and nature strings, so each key is present
     * when the tag is read back.
     */
    fun toTag(): class_2487 = class_2487().apply {
        method_10582("id", id)
        method_10582("species", species)
        method_10569("minIvPercent", minIvPercent)
        method_10569("minPerfectIvs", minPerfectIvs)
        method_10582("nature", nature)
        method_10556("shinyOnly", shinyOnly)
        method_10556("enabled", enabled)
    }

    companion object {
        fun fromTag(tag: class_2487): RotomTarget {
            // Stored thresholds are clamped, so minIvPercent 150 loads as 100, minPerfectIvs 9
            // loads as 6, and negatives load as 0. A tag with no "id" gets a new random UUID on
            // each read, so that id stays stable only after it is written back.
            return RotomTarget(
                id = if (tag.method_10545("id")) tag.method_10558("id") else UUID.randomUUID().toString(),
                species = if (tag.method_10545("species")) tag.method_10558("species") else "",
                minIvPercent = tag.method_10550("minIvPercent").coerceIn(0, 100),
                minPerfectIvs = tag.method_10550("minPerfectIvs").coerceIn(0, 6),
                nature = if (tag.method_10545("nature")) tag.method_10558("nature") else "",
                shinyOnly = tag.method_10577("shinyOnly"),
                enabled = if (tag.method_10545("enabled")) tag.method_10577("enabled") else true,
            )
        }
    }
}
