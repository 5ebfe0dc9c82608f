/*
 * Draws text laid out by measureContent, which must run before renderContent because it sets lines
 * and lineHeight. Each render clears tagHits and refills it with the rectangles of the hashtags
 * just drawn. onMouseDown and onMouseUp look the pointer up in those rectangles, so a click hits
 * what was drawn last. A pressed tag is remembered between press and release.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * A text block. With [wrap] it breaks into lines at the width it is offered; without it stays on
 * one line and is cut with "…" when too wide. [align] places each line. With [hashtags], words
 * starting with '#' are drawn in the primary colour and clicking one calls [onHashtagClick] with
 * the tag, without '#' and trailing punctuation.
 */
class TextNode(
    var text: String,
    var fontSizeDp: Float = 9f,
    var weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
    var color: HdColorSpec = HdColorSpec.Token("text_dark"),
    var wrap: Boolean = false,
    var align: HdAlign = HdAlign.START,
) : HdNode() {
    /** A soft dark copy drawn under the text. */
    var shadow: Boolean = false
    var hashtags: Boolean = false
    var onHashtagClick: ((String) -> Unit)? = null

    /**
     * Holds the raw text as a single line until the first measurement.
     */
    private var lines: List<String> = listOf(text)
    private var lineHeight = 0f
    /**
     * Holds the hashtag rectangles from the latest render, paired with each tag already stripped
     * of '#' and trailing punctuation.
     */
    private val tagHits = ArrayList<Pair<HdBounds, String>>()
    private var pressedTag: String? = null

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        lineHeight = HdTextLayout.lineHeightDp(fontSizeDp, weight, ctx.scale)
        // Wrapping happens only for a finite width. An empty wrap result becomes one empty line,
        // so the maxOf below never runs on an empty list.
        lines = if (wrap && availContentW.isFinite()) {
            HdTextLayout.wrapPlainText(text, availContentW, fontSizeDp, weight, ctx.scale).ifEmpty { listOf("") }
        } else {
            listOf(text)
        }
        // The width reported is that of the widest line.
        val w = lines.maxOf { HdTextLayout.measureWidthDp(it, fontSizeDp, weight, ctx.scale) }
        return w to lineHeight * lines.size
    }

    override fun renderContent(rc: HdRenderContext) {
        val inner = bounds.inset(padding)
        val canvas = rc.canvas
        val argb = color.resolve(rc.colors)
        tagHits.clear()
        lines.forEachIndexed { i, raw ->
            val line = if (wrap) raw else canvas.truncate(raw, inner.width, fontSizeDp, weight)
            val w = canvas.measureText(line, fontSizeDp, weight)
            val x = inner.x + when (align) {
                HdAlign.CENTER -> (inner.width - w) * 0.5f
                HdAlign.END -> inner.width - w
                else -> 0f
            }
            val y = inner.y + i * lineHeight
            // The shadow is offset 0.6 dp. Its half-transparent black is scaled by the text's own
            // alpha fraction, which is 1 for an alpha of 0xFF.
            if (shadow) canvas.text(line, x + 0.6f, y + 0.6f, fontSizeDp, HdColors.multiplyAlpha(0x80000000.toInt(), (argb ushr 24) / 255f), weight)
            if (hashtags && '#' in line) drawWithTags(rc, line, x, y, argb) else canvas.text(line, x, y, fontSizeDp, argb, weight)
        }
    }

    private fun drawWithTags(rc: HdRenderContext, line: String, x: Float, y: Float, argb: Int) {
        val canvas = rc.canvas
        val tagColor = HdColorSpec.Token("primary").resolve(rc.colors)
        val space = canvas.measureText(" ", fontSizeDp, weight)
        var cx = x
        // Words are split on single spaces and drawn one by one. Each step advances by the width
        // canvas.text returns plus one space width.
        for (word in line.split(' ')) {
            // A lone "#" is not a tag.
            val isTag = word.length > 1 && word.startsWith('#')
            val w = canvas.text(word, cx, y, fontSizeDp, if (isTag) tagColor else argb, weight)
            // The stored tag drops the '#' and any trailing characters that are not letters,
            // digits or '_'. For example, "#mon_2!," becomes "mon_2".
            if (isTag) tagHits += HdBounds(cx, y, w, lineHeight) to word.drop(1).trimEnd { !it.isLetterOrDigit() && it != '_' }
            cx += w + space
        }
    }

    private fun tagAt(x: Float, y: Float): String? = tagHits.firstOrNull { it.first.contains(x, y) }?.second

    /**
     * A press is claimed only when a click callback exists and the point is on a tag. Any other
     * press goes to the base class.
     */
    override fun onMouseDown(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        if (button == 0 && onHashtagClick != null) {
            pressedTag = tagAt(x, y)
            if (pressedTag != null) return true
        }
        return super.onMouseDown(x, y, button, state)
    }

    /**
     * Once a tag was pressed, the release is always consumed. The callback fires only when the
     * release lands on the same tag.
     */
    override fun onMouseUp(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        val tag = pressedTag ?: return super.onMouseUp(x, y, button, state)
        pressedTag = null
        if (tagAt(x, y) == tag) onHashtagClick?.invoke(tag)
        return true
    }
}
