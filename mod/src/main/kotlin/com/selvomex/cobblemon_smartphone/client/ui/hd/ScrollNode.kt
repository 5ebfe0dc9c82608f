package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * A column that scrolls vertically inside its own bounds. The content (children plus [padding])
 * is measured at its full height; the offset lives in the state store under [scrollId], so it
 * survives the per-frame rebuild, and is kept within 0..[maxOffset]. Each wheel notch moves 24 dp;
 * a scroll down that ends within 40 dp of the bottom calls [onLoadMore].
 */
class ScrollNode(
    val scrollId: String,
    private val state: HdStateStore,
    spacing: Float = 0f,
    var onLoadMore: (() -> Unit)? = null,
) : LinearNode(false, spacing, HdAlign.START) {
    private var contentHeight = 0f

    /** How far the content can move, from the last layout. */
    private var maxOffset = 0f

    init {
        id = scrollId
        width = HdSizeSpec.Fill
        height = HdSizeSpec.Weight(1f)
    }

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        val (w, h) = super.measureContent(ctx, availContentW, Float.POSITIVE_INFINITY)
        contentHeight = h
        return w to h
    }

    override fun arrangeContent(inner: HdBounds) {
        maxOffset = (contentHeight + padding.vertical - bounds.height).coerceAtLeast(0f)
        val scroll = state.scroll(scrollId)
        scroll.offset = scroll.offset.coerceIn(0f, maxOffset)
        super.arrangeContent(HdBounds(inner.x, inner.y - scroll.offset, inner.width, contentHeight))
    }

    override fun renderContent(rc: HdRenderContext) {
        val b = bounds
        rc.canvas.clipped(b.x, b.y, b.width, b.height) {
            for (c in children) {
                if (c.bounds.bottom < b.y || c.bounds.y > b.bottom) continue
                c.render(rc)
            }
        }
        if (maxOffset > 0f) {
            // A 2.5 dp thumb on the right edge, as tall as the visible share of the content.
            val total = contentHeight + padding.vertical
            val thumbH = (b.height * b.height / total).coerceAtLeast(12f)
            val thumbY = b.y + (b.height - thumbH) * (state.scroll(scrollId).offset / maxOffset)
            rc.canvas.rect(b.right - 3.5f, thumbY, 2.5f, thumbH, HdColorSpec.Token("text_dark_muted", 0.45f).resolve(rc.colors), 1.25f)
        }
    }

    override fun onScroll(x: Float, y: Float, amount: Double, state: HdStateStore): Boolean {
        if (maxOffset <= 0f) return false
        val scroll = state.scroll(scrollId)
        scroll.offset = (scroll.offset - amount.toFloat() * STEP_DP).coerceIn(0f, maxOffset)
        if (amount < 0 && scroll.offset >= maxOffset - 40f) onLoadMore?.invoke()
        return true
    }

    private companion object {
        const val STEP_DP = 24f
    }
}
