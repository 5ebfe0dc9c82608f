/*
 * Lays out a texture at a fixed dp size and draws it with a UV sub-rectangle, rounded corners, a
 * border and a tint. Colors are resolved against the render context's theme on every draw.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import net.minecraft.class_2960

class ImageNode(
    var texture: class_2960,
    var imageWidthDp:  Float = 32f,
    var imageHeightDp: Float = 32f,
    var u0: Float = 0f, var v0: Float = 0f,
    var u1: Float = 1f, var v1: Float = 1f,
    var radius:      Float = 0f,
    var borderWidth: Float = 0f,
    var borderColor: HdColorSpec = HdColorSpec.TRANSPARENT,
    var tint:        HdColorSpec = HdColorSpec.Fixed(0xFFFFFFFF.toInt()),
    var filter:      HdCanvas.TextureFilter = HdCanvas.TextureFilter.LINEAR,
) : HdNode() {

    /**
     * Ignores the available width and height and always reports the configured image size.
     */
    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float) =
        imageWidthDp to imageHeightDp

    override fun renderContent(rc: HdRenderContext) {
        // Draws into the laid-out bounds minus padding, so the drawn size follows layout rather
        // than imageWidthDp and imageHeightDp.
        val inner = bounds.inset(padding)
        rc.canvas.texture(
            texture, inner.x, inner.y, inner.width, inner.height,
            u0, v0, u1, v1,
            radius, borderWidth, borderColor.resolve(rc.colors),
            tint.resolve(rc.colors), filter = filter,
        )
    }
}
