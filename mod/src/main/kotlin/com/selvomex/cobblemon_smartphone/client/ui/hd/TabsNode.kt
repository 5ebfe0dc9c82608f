/*
 * Splits the padded dock into equal slots, one per item, and uses the same slot arithmetic for
 * painting, hover and clicks. A press records the slot under the pointer, and the release selects
 * that item only if it ends over the same slot, so dragging away cancels. Because the node handles
 * the mouse itself, it gets an automatic hover id without an onClick.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * A bar of equal-width tabs, each an icon over a label; the tab whose id is [selectedId] is
 * highlighted, a tab with [TabItem.badge] gets a dot, and clicking a tab calls [onSelect] with its
 * id. FLOATING_DOCK draws the bar as a rounded, shadowed dock inset from the screen edges.
 */
class TabsNode(
    var items: List<TabItem>,
    var selectedId: String,
    var style: Style = Style.FLOATING_DOCK,
    var onSelect: (String) -> Unit,
) : HdNode() {
    data class TabItem(val id: String, val label: String, val icon: HdIconAtlas.Icon, val badge: Boolean = false)

    enum class Style { FLOATING_DOCK }

    /**
     * The slot taken by the current press, or -1 while no press is held.
     */
    private var pressedIndex = -1

    override val handlesMouse: Boolean get() = true

    init {
        width = HdSizeSpec.Fill
        padding = HdPadding(8f, 3f, 8f, 6f)
    }

    /**
     * Takes the full offered width, or 56 dp per item when the width is unbounded, as inside a
     * scroll; the content height is 32 dp, and the padding adds 9 more.
     */
    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        (if (availContentW.isFinite()) availContentW else items.size * 56f) to DOCK_HEIGHT

    private fun slotAt(x: Float, y: Float): Int {
        val dock = bounds.inset(padding)
        if (items.isEmpty() || !dock.contains(x, y)) return -1
        // For example, with a 200 dp dock and 4 items each slot is 50 dp wide, so x 120 dp past
        // the dock's left edge gives slot 2; the clamp keeps the exact right edge on the last
        // slot.
        return ((x - dock.x) / (dock.width / items.size)).toInt().coerceIn(0, items.size - 1)
    }

    override fun renderContent(rc: HdRenderContext) {
        val dock = bounds.inset(padding)
        if (items.isEmpty() || dock.width <= 0f) return
        val c = rc.colors
        val canvas = rc.canvas
        canvas.shadow(dock.x, dock.y, dock.width, dock.height, 14f, 8f, 2f, 0x40000000)
        canvas.rect(dock.x, dock.y, dock.width, dock.height, c.surface, 14f, 0.8f, HdColors.multiplyAlpha(c.primaryBorder, 0.6f))
        val slotW = dock.width / items.size
        // The hover tint is drawn only while this node holds the screen's hover, and only on the
        // slot under the mouse.
        val hoverSlot = if (isHovered(rc)) slotAt(rc.mouseDpX, rc.mouseDpY) else -1
        items.forEachIndexed { i, item ->
            val sx = dock.x + i * slotW
            val selected = item.id == selectedId
            if (selected || i == hoverSlot) {
                val tint = if (selected) HdColors.multiplyAlpha(c.primary, 0.9f) else HdColors.multiplyAlpha(c.primary, 0.15f)
                canvas.rect(sx + 3f, dock.y + 3f, slotW - 6f, dock.height - 6f, tint, 11f)
            }
            val fg = if (selected) c.textPrimary else c.textDarkMuted
            val iconSize = 12f
            val iconX = sx + (slotW - iconSize) * 0.5f
            canvas.icon(item.icon, iconX, dock.y + 5f, iconSize, fg)
            // The badge dot is centred on the icon's right edge, 1 dp below its top.
            if (item.badge) canvas.circle(iconX + iconSize, dock.y + 6f, 2.6f, c.danger)
            val label = canvas.truncate(item.label, slotW - 6f, 7.2f, HdTextLayout.Weight.BOLD)
            canvas.textCentered(label, sx + slotW * 0.5f, dock.y + 19f, 7.2f, fg, HdTextLayout.Weight.BOLD)
        }
    }

    override fun onMouseDown(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        if (button != 0) return false
        pressedIndex = slotAt(x, y)
        // The press is taken only inside the dock; the padding area around it passes the press on.
        return pressedIndex >= 0
    }

    override fun onMouseDrag(x: Float, y: Float, state: HdStateStore): Boolean = pressedIndex >= 0

    override fun onMouseUp(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        val pressed = pressedIndex
        pressedIndex = -1
        if (pressed < 0) return false
        // The selection fires only when the release lands on the pressed slot; a release elsewhere
        // still consumes the event.
        if (slotAt(x, y) == pressed) onSelect(items[pressed].id)
        return true
    }

    private companion object {
        const val DOCK_HEIGHT = 32f
    }
}
