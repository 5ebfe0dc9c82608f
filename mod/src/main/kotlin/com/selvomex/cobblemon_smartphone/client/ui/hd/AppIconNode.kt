package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.theme.SmartphoneAppIconRenderer
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_2960

/**
 * Square app icon of edge length [sizeDp].
 *
 * When the theme resolves a built-in glyph for [actionId], the icon is drawn
 * as a tinted squircle (body, sheen, border) with the glyph on top. Otherwise
 * the theme's app icon texture (or [defaultTexture]) is drawn as-is.
 *
 * [alphaScale] scales the alpha of every paint step.
 */
class AppIconNode(
    var theme: SmartphoneTheme,
    var actionId: String?,
    var defaultTexture: class_2960,
    var sizeDp: Float = 30f,
    /** Alpha scale in [0, 1] applied to every paint step. */
    var alphaScale: Float = 1f,
) : HdNode() {

    /**
     * Available space is ignored; the node always asks for a sizeDp square.
     */
    override fun measureContent(
        ctx: HdMeasureContext,
        availContentW: Float,
        availContentH: Float,
    ): Pair<Float, Float> = sizeDp to sizeDp

    override fun renderContent(rc: HdRenderContext) {
        val inner = bounds.inset(padding)

        // Built-in glyph for this action, or null when the theme supplies its own icon.
        val glyph = SmartphoneAppIconRenderer.resolveBuiltInGlyph(theme, actionId, defaultTexture, false)

        if (glyph == null) {
            // Plain icon texture, tinted white with the scaled alpha.
            val texture = actionId?.let { theme.getAppIcon(it, defaultTexture) } ?: defaultTexture
            // Clamping keeps out-of-range scales from spilling into the RGB bits: alphaScale 0.5
            // gives 127, so the tint is 0x7FFFFFFF; 1.5 clamps to 0xFFFFFFFF.
            val tint = ((alphaScale * 255f).toInt().coerceIn(0, 255) shl 24) or 0xFFFFFF
            rc.canvas.texture(
                texture,
                inner.x, inner.y, inner.width, inner.height,
                tintArgb = tint,
                filter = HdCanvas.TextureFilter.NEAREST,
            )
            // Returning here keeps the squircle layers off theme-supplied icons.
            return
        }

        // Squircle frame layers tinted from the current palette, then the glyph.
        val palette = SmartphoneAppIconRenderer.computePalette(rc.colors, false, alphaScale)
        // Layers are painted back to front (body, sheen, border, glyph), so each later one covers
        // the earlier; reordering could hide the glyph. The palette already carries alphaScale.
        rc.canvas.texture(
            SmartphoneAppIconRenderer.SQUIRCLE_BODY,
            inner.x,
            inner.y,
            inner.width,
            inner.height,
            tintArgb = palette.bodyArgb,
            filter = HdCanvas.TextureFilter.NEAREST,
        )
        rc.canvas.texture(
            SmartphoneAppIconRenderer.SQUIRCLE_SHEEN,
            inner.x,
            inner.y,
            inner.width,
            inner.height,
            tintArgb = palette.sheenArgb,
            filter = HdCanvas.TextureFilter.NEAREST,
        )
        rc.canvas.texture(
            SmartphoneAppIconRenderer.SQUIRCLE_BORDER,
            inner.x,
            inner.y,
            inner.width,
            inner.height,
            tintArgb = palette.borderArgb,
            filter = HdCanvas.TextureFilter.NEAREST,
        )

        rc.canvas.texture(
            glyph,
            inner.x,
            inner.y,
            inner.width,
            inner.height,
            tintArgb = palette.glyphArgb,
            filter = HdCanvas.TextureFilter.NEAREST,
        )
    }
}
