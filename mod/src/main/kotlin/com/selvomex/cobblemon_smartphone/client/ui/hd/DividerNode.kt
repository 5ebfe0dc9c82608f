package com.selvomex.cobblemon_smartphone.client.ui.hd

/** A horizontal rule [thickness] dp high across its width, in [color] at [alpha]. */
class DividerNode(
    var thickness: Float = 1f,
    var color: HdColorSpec = HdColorSpec.Token("primary_border"),
    var alpha: Float = 1f,
) : HdNode() {
    init {
        width = HdSizeSpec.Fill
        height = HdSizeSpec.Fixed(thickness)
    }

    override fun renderContent(rc: HdRenderContext) {
        val b = bounds
        rc.canvas.rect(b.x, b.y, b.width, b.height, HdColors.multiplyAlpha(color.resolve(rc.colors), alpha))
    }
}
