package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_1799
import net.minecraft.class_310
import kotlin.math.min

/**
 * Renders a Minecraft item icon at a fixed dp size. The 16x16 GUI item draw is
 * affine, so we compute a centered icon rectangle and scale the matrix stack
 * to fit — up/down-scaling without per-item texture conversion.
 */
class ItemIconNode(
    var stack: class_1799,
    var sizeDp: Float = 24f,
    var showCount: Boolean = true
) : HdNode() {

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        sizeDp to sizeDp

    override fun renderContent(rc: HdRenderContext) {
        if (stack.method_7960()) return
        val inner = bounds.inset(padding)
        // Largest square in the inner box, centered on the longer side: a 40x24 box gives s = 24
        // and an x offset of 8.
        val s = min(inner.width, inner.height)
        val x = inner.x + (inner.width - s) * 0.5f
        val y = inner.y + (inner.height - s) * 0.5f
        // The item draws across 16 GUI units, so s / 16 makes it fill s dp; s = 32 gives 2x before
        // viewport conversion.
        val mcScale = rc.canvas.viewport.toMcGuiScale(s / 16f)

        rc.canvas.flush()
        RenderSystem.enableDepthTest()
        val matrices = rc.guiGraphics.method_51448()
        matrices.method_22903()
        matrices.method_46416(rc.canvas.viewport.toMcGuiX(x), rc.canvas.viewport.toMcGuiY(y), 0f)
        matrices.method_22905(mcScale, mcScale, 1f)
        rc.guiGraphics.method_51427(stack, 0, 0)
        if (showCount && stack.method_7947() > 1) {
            rc.guiGraphics.method_51431(class_310.method_1551().field_1772, stack, 0, 0)
        }
        matrices.method_22909()
        rc.guiGraphics.method_51452()
    }
}
