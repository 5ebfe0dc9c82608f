package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.max

/**
 * Children on top of each other, later ones in front. Each is placed by [hAlign] and [vAlign];
 * a child that fills on an axis (Fill or Weight, or any non-fixed child under STRETCH) takes the
 * whole stack on that axis.
 */
class StackNode(var hAlign: HdAlign = HdAlign.START, var vAlign: HdAlign = HdAlign.START) : HdContainerNode() {

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        var w = 0f
        var h = 0f
        for (c in children) {
            c.measure(ctx, availContentW, availContentH)
            w = max(w, c.measuredWidth)
            h = max(h, c.measuredHeight)
        }
        return w to h
    }

    override fun arrangeContent(inner: HdBounds) {
        for (c in children) {
            val fillW = c.width == HdSizeSpec.Fill || c.width is HdSizeSpec.Weight ||
                (hAlign == HdAlign.STRETCH && c.width !is HdSizeSpec.Fixed)
            val fillH = c.height == HdSizeSpec.Fill || c.height is HdSizeSpec.Weight ||
                (vAlign == HdAlign.STRETCH && c.height !is HdSizeSpec.Fixed)
            val w = if (fillW) inner.width else c.measuredWidth
            val h = if (fillH) inner.height else c.measuredHeight
            c.arrange(inner.x + offset(hAlign, inner.width - w), inner.y + offset(vAlign, inner.height - h), w, h)
        }
    }

    private fun offset(align: HdAlign, free: Float): Float = when (align) {
        HdAlign.CENTER -> free * 0.5f
        HdAlign.END -> free
        else -> 0f
    }
}
