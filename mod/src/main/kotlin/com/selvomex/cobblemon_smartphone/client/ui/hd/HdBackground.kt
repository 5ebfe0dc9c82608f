package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * A node's painted box: [fill] at [alpha], corner [radius], an inner border and an optional drop
 * shadow ([shadowDp] blur, moved down by [shadowOffsetY]). All lengths in dp.
 */
data class HdBackground(
    val fill: HdColorSpec,
    val radius: Float = 0f,
    val alpha: Float = 1f,
    val borderWidthDp: Float = 0f,
    val borderColor: HdColorSpec? = null,
    val shadowDp: Float = 0f,
    val shadowOffsetY: Float = 0f,
    val shadowColor: HdColorSpec? = null,
) {
    fun draw(rc: HdRenderContext, b: HdBounds) {
        if (shadowDp > 0f) {
            val sc = shadowColor?.resolve(rc.colors) ?: 0x3A000000
            rc.canvas.shadow(b.x, b.y, b.width, b.height, radius, shadowDp, shadowOffsetY, sc)
        }
        val color = HdColors.multiplyAlpha(fill.resolve(rc.colors), alpha)
        val border = borderColor?.resolve(rc.colors) ?: 0
        if ((color ushr 24) == 0 && (borderWidthDp <= 0f || (border ushr 24) == 0)) return
        rc.canvas.rect(b.x, b.y, b.width, b.height, color, radius, borderWidthDp, border)
    }
}
