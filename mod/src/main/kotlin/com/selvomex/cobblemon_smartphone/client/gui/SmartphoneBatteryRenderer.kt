/*
 * Draws a battery gauge at a fixed offset from the phone's top-left corner and tests whether the
 * mouse is over it. Nothing is drawn unless the energy config is on and a phone is found. The left
 * edge is measured back from the right side of the small or large screen width, so the same code
 * serves both sizes.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.energy.isInfiniteEnergy
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeRenderer
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * The battery in the phone's status bar: an outline filled to the charge, green, amber or red by
 * level (the theme's colours). Coordinates are in the bezel's own space (131 or 211 wide).
 */
object SmartphoneBatteryRenderer {
    /**
     * Outline size in pixels; the fill is one pixel inside on each side, and a one-pixel nub sits
     * past the right edge.
     */
    private const val WIDTH = 14
    private const val HEIGHT = 7
    private const val TOP = 12
    private const val RIGHT_INSET = 18

    /**
     * With the 131-wide screen, the gauge starts at 131 - 18 - 14 = 99 from the phone's left edge.
     */
    private fun left(large: Boolean) = (if (large) SmartphoneThemeRenderer.LARGE_SCREEN_WIDTH else SmartphoneThemeRenderer.SCREEN_WIDTH) - RIGHT_INSET - WIDTH

    /** The given phone, else the client player's. */
    fun resolveSmartphone(stack: class_1799?): class_1799? =
        stack ?: class_310.method_1551().field_1724?.let { SmartphoneHelper.getSmartphone(it) }

    fun render(g: class_332, x: Int, y: Int, large: Boolean, stack: class_1799?) {
        if (!CobblemonSmartphone.config.energy.enableEnergy) return
        // With no phone found, nothing is drawn.
        val phone = resolveSmartphone(stack) ?: return
        val colors = SmartphoneThemeHelper.resolveCurrentTheme(phone).colors
        val left = x + left(large)
        val top = y + TOP
        g.method_49601(left, top, WIDTH, HEIGHT, colors.batteryBorder)
        // Draws the nub one column right of the outline, inset two pixels from the top and bottom.
        g.method_25294(left + WIDTH, top + 2, left + WIDTH + 1, top + HEIGHT - 2, colors.batteryBorder)
        g.method_25294(left + 1, top + 1, left + WIDTH - 1, top + HEIGHT - 1, colors.batteryEmpty)
        // Infinite energy draws a full gauge, and the max is clamped to at least 1 so it is never
        // divided by zero; 30 of 100 gives 0.3, which picks the medium colour.
        val fraction = if (isInfiniteEnergy(phone)) 1f else getEnergy(phone).toFloat() / getMaxEnergy(phone).coerceAtLeast(1)
        val fill = when {
            fraction > 0.5f -> colors.batteryHigh
            fraction > 0.2f -> colors.batteryMed
            else -> colors.batteryLow
        }
        // The fill width is truncated, e.g. 0.3 × 12 = 3.6 gives 3 pixels; any fraction below 1/12
        // fills nothing.
        val filled = ((WIDTH - 2) * fraction).toInt()
        if (filled > 0) g.method_25294(left + 1, top + 1, left + 1 + filled, top + HEIGHT - 1, fill)
    }

    /**
     * The hit box covers the outline plus its nub, WIDTH + 1 wide, and is tested whether or not
     * the gauge is drawn.
     */
    fun isHovered(x: Int, y: Int, mouseX: Int, mouseY: Int, large: Boolean): Boolean {
        val left = x + left(large)
        return mouseX >= left && mouseX < left + WIDTH + 1 && mouseY >= y + TOP && mouseY < y + TOP + HEIGHT
    }
}
