package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.min

/**
 * A node of the HD tree, rebuilt every frame. The screen calls [measure] with the space on offer,
 * then [arrange] with the rect the parent gives it, then [render]; input goes through [hitTest]
 * and the mouse handlers. Sizes follow [width] and [height] (see [HdSizeSpec]); [padding] sits
 * inside the node, between its [background] and its content. Subclasses size their content in
 * [measureContent], place children in [arrangeContent] and paint in [renderContent].
 */
abstract class HdNode {
    private var explicitId: String? = null

    /**
     * Identity for hover: the id set by the caller, or for a node that reacts to the mouse (click,
     * hover background, or its own handling) an automatic one, unique within the running game.
     */
    var id: String?
        get() = explicitId ?: if (onClick != null || hoverBackground != null || handlesMouse) autoId else null
        set(value) {
            explicitId = value
        }
    private val autoId: String by lazy { "#node${nextAutoId++}" }

    var tooltip: String? = null
    var padding: HdPadding = HdPadding.NONE
    var width: HdSizeSpec = HdSizeSpec.Wrap
    var height: HdSizeSpec = HdSizeSpec.Wrap
    var background: HdBackground? = null
    /** Painted instead of [background] while the node holds the hover. */
    var hoverBackground: HdBackground? = null
    /** Runs when the left button is pressed and released over the node. */
    var onClick: (() -> Unit)? = null

    /** Where the last [arrange] put the node, in design dp. */
    var bounds: HdBounds = HdBounds.EMPTY
        private set
    var measuredWidth: Float = 0f
        private set
    var measuredHeight: Float = 0f
        private set

    open val children: List<HdNode> get() = emptyList()

    /** True for nodes that take mouse input themselves, so they hold hover without an onClick. */
    protected open val handlesMouse: Boolean get() = false

    private var pressed = false

    fun measure(ctx: HdMeasureContext, availW: Float, availH: Float) {
        val innerW = contentSpace(width, availW, padding.horizontal)
        val innerH = contentSpace(height, availH, padding.vertical)
        val (cw, ch) = measureContent(ctx, innerW, innerH)
        measuredWidth = resolve(width, availW, cw + padding.horizontal)
        measuredHeight = resolve(height, availH, ch + padding.vertical)
    }

    protected open fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        0f to 0f

    fun arrange(x: Float, y: Float, w: Float, h: Float) {
        bounds = HdBounds(x, y, w, h)
        arrangeContent(bounds.inset(padding))
    }

    protected open fun arrangeContent(inner: HdBounds) {}

    open fun render(rc: HdRenderContext) {
        if (bounds.width <= 0f || bounds.height <= 0f) return
        val bg = hoverBackground?.takeIf { isHovered(rc) } ?: background
        bg?.draw(rc, bounds)
        renderContent(rc)
    }

    protected open fun renderContent(rc: HdRenderContext) {
        children.forEach { it.render(rc) }
    }

    /** Whether this node is the one the screen marked as hovered this frame. */
    protected fun isHovered(rc: HdRenderContext): Boolean {
        val own = id ?: return false
        return rc.state.hoveredId == own
    }

    /** Adds this node and then its children under the point, outermost first. */
    open fun hitTest(x: Float, y: Float, out: MutableList<HdNode>) {
        if (!bounds.contains(x, y)) return
        out.add(this)
        children.forEach { it.hitTest(x, y, out) }
    }

    /** Takes a left press when the node has an [onClick]; the click runs on release. */
    open fun onMouseDown(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        if (button != 0 || onClick == null) return false
        pressed = true
        return true
    }

    open fun onMouseDrag(x: Float, y: Float, state: HdStateStore): Boolean = pressed

    /** Runs [onClick] when the press that this node took ends inside it. */
    open fun onMouseUp(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        if (!pressed) return false
        pressed = false
        if (bounds.contains(x, y)) onClick?.invoke()
        return true
    }

    open fun onScroll(x: Float, y: Float, amount: Double, state: HdStateStore): Boolean = false

    private fun contentSpace(spec: HdSizeSpec, avail: Float, pad: Float): Float =
        ((if (spec is HdSizeSpec.Fixed) spec.dp else avail) - pad).coerceAtLeast(0f)

    private fun resolve(spec: HdSizeSpec, avail: Float, content: Float): Float = when (spec) {
        is HdSizeSpec.Fixed -> spec.dp
        HdSizeSpec.Fill, is HdSizeSpec.Weight -> if (avail.isFinite()) avail else content
        HdSizeSpec.Wrap -> if (avail.isFinite()) min(content, avail) else content
    }.coerceAtLeast(0f)

    private companion object {
        var nextAutoId = 0L
    }
}

/** A node whose content is its children, added in paint order. */
abstract class HdContainerNode : HdNode() {
    private val kids = ArrayList<HdNode>()

    override val children: List<HdNode> get() = kids

    fun add(child: HdNode) {
        kids += child
    }
}
