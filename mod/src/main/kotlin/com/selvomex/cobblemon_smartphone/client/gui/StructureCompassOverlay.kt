package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import net.minecraft.class_310
import net.minecraft.class_332

/** The structure compass on the HUD while a found structure is tracked in the player's dimension. */
object StructureCompassOverlay {
    fun render(g: class_332) {
        val target = StructureCompassClientState.targetPos ?: return
        val id = StructureCompassClientState.targetStructureId ?: return
        val world = class_310.method_1551().field_1687 ?: return
        if (world.method_27983().method_29177().toString() != StructureCompassClientState.targetDimension) return
        // Below the GPS line, so both compasses show at once.
        CompassHud.draw(g, StructureCompassScreen.displayName(id), target, 1)
    }
}
