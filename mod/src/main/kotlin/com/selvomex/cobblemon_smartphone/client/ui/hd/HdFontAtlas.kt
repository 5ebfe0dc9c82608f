package com.selvomex.cobblemon_smartphone.client.ui.hd

import net.minecraft.class_310
import java.awt.Font
import java.awt.FontMetrics
import java.awt.image.BufferedImage
import kotlin.math.roundToInt

/**
 * Plain stand-in for the HD font atlas: no glyph textures here. Text is measured with AWT's
 * sans-serif at the requested pixel size (bold for BOLD), and painted through the DrawContext of
 * [HdBatch] with the game's text renderer, clipped to the scissor box; the painted glyphs keep that
 * renderer's own size. Sizes and positions are physical pixels.
 */
object HdFontAtlas {
    private val metrics = HashMap<Int, FontMetrics>()
    private val scratch = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()

    private fun metricsFor(weight: HdTextLayout.Weight, pxSize: Int): FontMetrics {
        val bold = weight == HdTextLayout.Weight.BOLD
        val key = pxSize * 2 + if (bold) 1 else 0
        return metrics.getOrPut(key) { scratch.getFontMetrics(Font(Font.SANS_SERIF, if (bold) Font.BOLD else Font.PLAIN, pxSize)) }
    }

    fun measureText(text: String, weight: HdTextLayout.Weight, pxSize: Int, fontId: String = "default"): Float =
        metricsFor(weight, pxSize.coerceAtLeast(1)).stringWidth(text).toFloat()

    fun lineHeight(pxSize: Int, fontId: String = "default"): Float = pxSize.coerceAtLeast(1) * 1.25f

    /** Returns the advance in physical pixels. */
    fun drawText(
        text: String, x: Float, y: Float, weight: HdTextLayout.Weight, pxSize: Int, color: Int, fontId: String,
    ): Float {
        val advance = measureText(text, weight, pxSize, fontId)
        val ctx = HdBatch.target ?: return advance
        val font = class_310.method_1551()?.field_1772 ?: return advance
        val k = HdBatch.guiPerPixel()
        val clip = HdBatch.clipBox()
        val l = (clip[0] * k).roundToInt(); val t = (clip[1] * k).roundToInt()
        val r = (clip[2] * k).roundToInt(); val b = (clip[3] * k).roundToInt()
        if (r <= l || b <= t) return advance
        ctx.method_44379(l, t, r, b)
        // The renderer's glyphs are 9 GUI units tall; they are centred on the line box.
        val gy = y * k + (lineHeight(pxSize, fontId) * k - 9f) * 0.5f
        ctx.method_51433(font, text, (x * k).roundToInt(), gy.roundToInt(), color, false)
        if (weight == HdTextLayout.Weight.BOLD) ctx.method_51433(font, text, (x * k).roundToInt() + 1, gy.roundToInt(), color, false)
        ctx.method_44380()
        return advance
    }
}
