package com.selvomex.cobblemon_smartphone.client.gui

import kotlin.math.atan2
import kotlin.math.sqrt
import net.minecraft.class_2338
import net.minecraft.class_310
import net.minecraft.class_332

/** The line the HUD compasses draw at the top of the screen: what they track, how far, which way. */
internal object CompassHud {
    private val ARROWS = arrayOf("↑", "↗", "→", "↘", "↓", "↙", "←", "↖")

    /** Draws "label · 120 m ↗" on line [row] (0 the first), the arrow relative to where the player looks. */
    fun draw(g: class_332, label: String, target: class_2338, row: Int) {
        val client = class_310.method_1551()
        val player = client.field_1724 ?: return
        val dx = target.method_10263() + 0.5 - player.method_23317()
        val dz = target.method_10260() + 0.5 - player.method_23321()
        val distance = sqrt(dx * dx + dz * dz).toInt()
        // Yaw 0 faces south (+z) and grows turning right, so the target's yaw is atan2(-dx, dz).
        val targetYaw = Math.toDegrees(atan2(-dx, dz))
        val relative = Math.floorMod((targetYaw - player.method_36454() + 22.5).toInt(), 360)
        val text = "$label · $distance m ${ARROWS[relative / 45]}"
        g.method_25300(client.field_1772, text, g.method_51421() / 2, 4 + row * 11, 0xFFFFFFFF.toInt())
    }
}
