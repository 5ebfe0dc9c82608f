// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.gui

import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_4587

/**
 * Draws a whole texture at x, y with the given height and width, tinted, through the draw context
 * whose matrix stack this is (the host's frame).
 */
fun blitk(
    matrixStack: class_4587,
    texture: class_2960? = null,
    x: Number,
    y: Number,
    height: Number = 0,
    width: Number = 0,
    red: Number = 1,
    green: Number = 1,
    blue: Number = 1,
    alpha: Number = 1F,
) {
    val context = class_332.owning(matrixStack) ?: return
    if (texture == null) return
    val w = width.toInt()
    val h = height.toInt()
    context.drawTinted(texture, x.toInt(), y.toInt(), w, h, red.toFloat(), green.toFloat(), blue.toFloat(), alpha.toFloat())
}
