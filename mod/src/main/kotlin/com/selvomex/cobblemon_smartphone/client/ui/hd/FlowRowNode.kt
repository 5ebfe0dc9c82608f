package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.max

/**
 * Children left to right at their own size, [spacing] dp apart, starting a new line ([runSpacing]
 * dp below) whenever the next child would pass the right edge.
 */
class FlowRowNode(var spacing: Float = 0f, var runSpacing: Float = 0f) : HdContainerNode() {

    /** Index ranges of the children on each line, for the given width. */
    private fun lines(maxW: Float): List<IntRange> {
        val out = ArrayList<IntRange>()
        var start = 0
        var x = 0f
        children.forEachIndexed { i, c ->
            if (i > start && x + spacing + c.measuredWidth > maxW) {
                out += start until i
                start = i
                x = c.measuredWidth
            } else {
                x += (if (i > start) spacing else 0f) + c.measuredWidth
            }
        }
        if (start < children.size) out += start until children.size
        return out
    }

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        children.forEach { it.measure(ctx, availContentW, Float.POSITIVE_INFINITY) }
        val lines = lines(availContentW)
        var w = 0f
        var h = 0f
        lines.forEachIndexed { n, range ->
            w = max(w, range.sumOf { children[it].measuredWidth.toDouble() }.toFloat() + spacing * (range.count() - 1))
            h += range.maxOf { children[it].measuredHeight } + if (n > 0) runSpacing else 0f
        }
        return w to h
    }

    override fun arrangeContent(inner: HdBounds) {
        var y = inner.y
        for (range in lines(inner.width)) {
            var x = inner.x
            val lineH = range.maxOf { children[it].measuredHeight }
            for (i in range) {
                val c = children[i]
                c.arrange(x, y, c.measuredWidth, c.measuredHeight)
                x += c.measuredWidth + spacing
            }
            y += lineH + runSpacing
        }
    }
}
