package com.selvomex.cobblemon_smartphone.client.ui.hd

/** A rectangle in design dp; the left and top edges are inside, the right and bottom edges are not. */
data class HdBounds(val x: Float, val y: Float, val width: Float, val height: Float) {
    val right: Float get() = x + width
    val bottom: Float get() = y + height

    fun contains(px: Float, py: Float): Boolean = px >= x && px < right && py >= y && py < bottom

    /** Shrinks by the padding; a padding larger than the rect leaves a zero-sized rect. */
    fun inset(p: HdPadding): HdBounds = HdBounds(
        x + p.left, y + p.top,
        (width - p.horizontal).coerceAtLeast(0f),
        (height - p.vertical).coerceAtLeast(0f),
    )

    companion object {
        val EMPTY = HdBounds(0f, 0f, 0f, 0f)
    }
}
