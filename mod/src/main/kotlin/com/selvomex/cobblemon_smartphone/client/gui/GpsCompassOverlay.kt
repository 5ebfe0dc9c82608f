/*
 * Draws nothing unless a biome is tracked. Until GpsClientState has a target position, it shows a
 * "searching" line with the biome's name; after that, it passes the position to CompassHud on the
 * first row.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.GpsClientState
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/** The GPS compass on the HUD while a biome is tracked. */
object GpsCompassOverlay {
    fun render(g: class_332) {
        val biome = GpsClientState.targetBiomeId ?: return
        // The translation key is the biome id with its colon replaced by a dot.
        val label = class_2561.method_43471("biome.${biome.replace(':', '.')}").string
        val target = GpsClientState.targetPos
        if (target == null) {
            g.method_25300(class_310.method_1551().field_1772,
                class_2561.method_43469("cobblemon_smartphone.gps.searching", label).string, g.method_51421() / 2, 4, 0xFFFFFFFF.toInt())
            return
        }
        CompassHud.draw(g, label, target, 0)
    }
}
