package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.max

/**
 * Children one after another on the main axis (x for a row, y for a column), [spacing] dp apart.
 * Fixed and Wrap children are measured first, in order, each with the space still free; Weight
 * and Fill children then share what is left by weight. [mainAlign] places the children when they
 * leave space over; [crossAlign] places each on the other axis, where Fill and Weight children and
 * every non-fixed child under STRETCH take the full cross size.
 */
abstract class LinearNode(
    private val horizontal: Boolean,
    var spacing: Float,
    var crossAlign: HdAlign,
) : HdContainerNode() {
    var mainAlign: HdAlign = HdAlign.START

    private fun mainSpec(n: HdNode) = if (horizontal) n.width else n.height
    private fun crossSpec(n: HdNode) = if (horizontal) n.height else n.width
    private fun mainOf(n: HdNode) = if (horizontal) n.measuredWidth else n.measuredHeight
    private fun crossOf(n: HdNode) = if (horizontal) n.measuredHeight else n.measuredWidth

    private fun weightOf(spec: HdSizeSpec): Float = when (spec) {
        is HdSizeSpec.Weight -> spec.w
        HdSizeSpec.Fill -> 1f
        else -> 0f
    }

    private fun measureChild(ctx: HdMeasureContext, c: HdNode, main: Float, cross: Float) {
        if (horizontal) c.measure(ctx, main, cross) else c.measure(ctx, cross, main)
    }

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        val availMain = if (horizontal) availContentW else availContentH
        val availCross = if (horizontal) availContentH else availContentW
        val kids = children
        var used = spacing * max(0, kids.size - 1)
        var cross = 0f
        var totalWeight = 0f
        for (c in kids) {
            val w = weightOf(mainSpec(c))
            if (w > 0f && availMain.isFinite()) {
                totalWeight += w
                continue
            }
            measureChild(ctx, c, if (availMain.isFinite()) (availMain - used).coerceAtLeast(0f) else availMain, availCross)
            used += mainOf(c)
            cross = max(cross, crossOf(c))
        }
        if (totalWeight > 0f) {
            val free = (availMain - used).coerceAtLeast(0f)
            for (c in kids) {
                val w = weightOf(mainSpec(c))
                if (w <= 0f) continue
                measureChild(ctx, c, free * w / totalWeight, availCross)
                used += mainOf(c)
                cross = max(cross, crossOf(c))
            }
        }
        return if (horizontal) used to cross else cross to used
    }

    override fun arrangeContent(inner: HdBounds) {
        val kids = children
        val mainSize = if (horizontal) inner.width else inner.height
        val crossSize = if (horizontal) inner.height else inner.width
        val total = kids.sumOf { mainOf(it).toDouble() }.toFloat() + spacing * max(0, kids.size - 1)
        val free = max(0f, mainSize - total)
        var pos = (if (horizontal) inner.x else inner.y) + when (mainAlign) {
            HdAlign.CENTER -> free * 0.5f
            HdAlign.END -> free
            else -> 0f
        }
        for (c in kids) {
            val m = mainOf(c)
            val spec = crossSpec(c)
            val stretch = spec == HdSizeSpec.Fill || spec is HdSizeSpec.Weight ||
                (crossAlign == HdAlign.STRETCH && spec !is HdSizeSpec.Fixed)
            val extent = if (stretch) crossSize else crossOf(c)
            val offset = when {
                stretch -> 0f
                crossAlign == HdAlign.CENTER -> (crossSize - extent) * 0.5f
                crossAlign == HdAlign.END -> crossSize - extent
                else -> 0f
            }
            if (horizontal) c.arrange(pos, inner.y + offset, m, extent) else c.arrange(inner.x + offset, pos, extent, m)
            pos += m + spacing
        }
    }
}
