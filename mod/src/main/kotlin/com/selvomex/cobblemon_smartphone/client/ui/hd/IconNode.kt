/*
 * Paints one atlas icon as a square in the node's box inside its padding, as large as that box's
 * shorter side and centred on the longer one.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.min

/** One icon of [HdIconAtlas], [sizeDp] square, in [tint]. */
class IconNode(
    var icon: HdIconAtlas.Icon,
    var sizeDp: Float = 12f,
    var tint: HdColorSpec = HdColorSpec.Token("text_dark"),
) : HdNode() {
    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        sizeDp to sizeDp

    override fun renderContent(rc: HdRenderContext) {
        val inner = bounds.inset(padding)
        // Taking the shorter side keeps the icon square; for example, an inner box of 20 × 12 dp
        // gives a 12 dp icon placed 4 dp from the left.
        val s = min(inner.width, inner.height)
        rc.canvas.icon(icon, inner.x + (inner.width - s) * 0.5f, inner.y + (inner.height - s) * 0.5f, s, tint.resolve(rc.colors))
    }
}
