/*
 * Paints a rounded track over the padded box, then a bar of the same height and radius over it
 * from the left edge, its width the clamped fraction of the track.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

/** A track with a bar filled to [fraction] (0..1) of its width from the left. */
class ProgressBarNode(var fraction: Float) : HdNode() {
    var trackColor: HdColorSpec = HdColorSpec.Token("primary_border", 0.3f)
    var borderColor: HdColorSpec = HdColorSpec.TRANSPARENT
    var fillColor: HdColorSpec = HdColorSpec.Token("primary")
    var radius: Float = 3f

    override fun renderContent(rc: HdRenderContext) {
        val b = bounds.inset(padding)
        val border = borderColor.resolve(rc.colors)
        // The track gets a 0.7 border only when the resolved border colour has a nonzero alpha
        // byte (top 8 bits); otherwise the border width is 0.
        rc.canvas.rect(b.x, b.y, b.width, b.height, trackColor.resolve(rc.colors), radius, if ((border ushr 24) != 0) 0.7f else 0f, border)
        // Clamping keeps the bar inside the track: 1.4 fills it, and a negative value gives width
        // 0, so no bar is drawn.
        val w = b.width * fraction.coerceIn(0f, 1f)
        if (w > 0f) rc.canvas.rect(b.x, b.y, w, b.height, fillColor.resolve(rc.colors), radius)
    }
}
