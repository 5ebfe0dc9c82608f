/*
 * Bundles what a node needs while drawing: the canvas, GUI graphics, theme colors, state store and
 * the pointer in dp; ImageNode draws through its canvas and resolves colors from it.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeColors

import net.minecraft.class_332

data class HdRenderContext(
    val canvas:           HdCanvas,
    val guiGraphics:      class_332,
    val colors:           SmartphoneThemeColors,
    val state:            HdStateStore,
    /** Mouse position in dp (device-independent pixels). */
    val mouseDpX:         Float,
    val mouseDpY:         Float,
    val isModalOverlayOpen: Boolean = false,
) {
    /**
     * A getter, so each read returns the canvas viewport's current scale instead of a copy taken
     * at construction.
     */
    val viewportScale: Float get() = canvas.viewport.scale
}
