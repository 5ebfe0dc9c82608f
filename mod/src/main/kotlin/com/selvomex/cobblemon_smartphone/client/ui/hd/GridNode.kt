package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.ceil
import kotlin.math.max

/**
 * Children in [columns] equal columns, left to right then top to bottom, [spacing] dp between
 * columns and [runSpacing] dp between rows. Each row is as tall as its tallest child; a child that
 * fills (Fill or Weight) takes its whole cell.
 */
class GridNode(var columns: Int, var spacing: Float = 0f, var runSpacing: Float = 0f) : HdContainerNode() {
    private val cols: Int get() = max(1, columns)
    private var rowHeights = FloatArray(0)

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        val cellW = if (availContentW.isFinite()) ((availContentW - spacing * (cols - 1)) / cols).coerceAtLeast(0f) else Float.POSITIVE_INFINITY
        children.forEach { it.measure(ctx, cellW, Float.POSITIVE_INFINITY) }
        val rows = ceil(children.size / cols.toFloat()).toInt()
        rowHeights = FloatArray(rows) { r -> children.drop(r * cols).take(cols).maxOf { it.measuredHeight } }
        val widest = children.maxOfOrNull { it.measuredWidth } ?: 0f
        val w = if (cellW.isFinite()) availContentW else widest * cols + spacing * (cols - 1)
        return w to rowHeights.sum() + runSpacing * max(0, rows - 1)
    }

    override fun arrangeContent(inner: HdBounds) {
        val cellW = ((inner.width - spacing * (cols - 1)) / cols).coerceAtLeast(0f)
        var y = inner.y
        children.forEachIndexed { i, c ->
            val row = i / cols
            val col = i % cols
            if (col == 0 && row > 0) y += rowHeights[row - 1] + runSpacing
            val fills = c.width == HdSizeSpec.Fill || c.width is HdSizeSpec.Weight
            c.arrange(inner.x + col * (cellW + spacing), y, if (fills) cellW else minOf(c.measuredWidth, cellW), c.measuredHeight)
        }
    }
}
