package com.selvomex.cobblemon_smartphone.client.ui.hd

import net.minecraft.class_310
import net.minecraft.class_3300
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Text metrics in dp for both styles. HD text is measured through [HdFontAtlas] at the pixel size
 * the canvas will draw with; PIXEL text uses the vanilla font scaled by [pixelFontDpScale].
 */
object HdTextLayout {
    enum class Weight { REGULAR, MEDIUM, BOLD }

    /** The style being laid out and drawn; set by the screen before each build. */
    @Volatile
    var activeStyle: HdUiStyle = HdUiStyle.HD

    /** The stand-in font atlas needs no font files, so there is nothing to load. */
    fun ensureResourcesLoaded(rm: class_3300) {}

    /** Atlas pixel size for a dp size, at least 1. */
    fun resolvePixelSize(sizeDp: Float, scale: Float): Int = max(1, (sizeDp * scale).roundToInt())

    /**
     * Dp per vanilla font unit so that the 8-unit glyph height fills [sizeDp], snapped to whole
     * physical pixels per unit so the font stays crisp.
     */
    fun pixelFontDpScale(sizeDp: Float, scale: Float): Float {
        val pxPerUnit = max(1, (sizeDp * scale / 8f).roundToInt())
        return pxPerUnit / scale
    }

    fun measureWidthDp(
        text: String, sizeDp: Float, weight: Weight, scale: Float, fontId: String = "default",
    ): Float {
        if (text.isEmpty()) return 0f
        if (activeStyle == HdUiStyle.PIXEL) return vanillaWidth(text) * pixelFontDpScale(sizeDp, scale)
        return HdFontAtlas.measureText(text, weight, resolvePixelSize(sizeDp, scale), fontId) / scale
    }

    fun lineHeightDp(sizeDp: Float, weight: Weight, scale: Float, fontId: String = "default"): Float {
        if (activeStyle == HdUiStyle.PIXEL) return 9f * pixelFontDpScale(sizeDp, scale)
        return HdFontAtlas.lineHeight(resolvePixelSize(sizeDp, scale), fontId) / scale
    }

    /**
     * Greedy word wrap: line breaks in the text are kept, words go on the line while they fit,
     * and a word wider than the line is cut by characters. Empty text gives no lines.
     */
    fun wrapPlainText(text: String, maxWidthDp: Float, sizeDp: Float, weight: Weight, scale: Float): List<String> {
        if (text.isEmpty()) return emptyList()
        fun width(s: String) = measureWidthDp(s, sizeDp, weight, scale)
        val limit = maxWidthDp + FIT_SLACK
        val lines = ArrayList<String>()
        for (paragraph in text.split('\n')) {
            var line = ""
            for (word in paragraph.split(' ')) {
                val candidate = if (line.isEmpty()) word else "$line $word"
                if (width(candidate) <= limit) {
                    line = candidate
                    continue
                }
                if (line.isNotEmpty()) lines += line
                line = word
                // A word that alone is too wide is cut into pieces that fit, one character at least.
                while (line.length > 1 && width(line) > limit) {
                    var cut = line.length - 1
                    while (cut > 1 && width(line.substring(0, cut)) > limit) cut--
                    lines += line.substring(0, cut)
                    line = line.substring(cut)
                }
            }
            lines += line
        }
        return lines
    }

    /** The text, or its longest prefix that fits with "…" appended; "" when not even "…" fits. */
    fun truncateDp(
        text: String, maxWidthDp: Float, sizeDp: Float, weight: Weight, scale: Float, fontId: String = "default",
    ): String {
        val limit = maxWidthDp + FIT_SLACK
        if (measureWidthDp(text, sizeDp, weight, scale, fontId) <= limit) return text
        var end = text.length
        while (end > 0) {
            val candidate = text.substring(0, end).trimEnd() + "…"
            if (measureWidthDp(candidate, sizeDp, weight, scale, fontId) <= limit) return candidate
            end--
        }
        return if (measureWidthDp("…", sizeDp, weight, scale, fontId) <= limit) "…" else ""
    }

    /**
     * Widths handed back from a measurement (a node's size minus its padding) can come out a hair
     * under the measured text width in float arithmetic; text that fits within this much is kept.
     */
    private const val FIT_SLACK = 0.01f

    private fun vanillaWidth(text: String): Float =
        class_310.method_1551()?.field_1772?.method_1727(text)?.toFloat()
            ?: HdFontAtlas.measureText(text, Weight.REGULAR, 8)
}
