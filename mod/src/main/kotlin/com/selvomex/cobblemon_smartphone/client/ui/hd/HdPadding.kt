package com.selvomex.cobblemon_smartphone.client.ui.hd

/** Inner spacing of a node in dp, per side. */
data class HdPadding(
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
) {
    val horizontal: Float get() = left + right
    val vertical: Float get() = top + bottom

    companion object {
        val NONE = HdPadding()

        fun all(v: Float) = HdPadding(v, v, v, v)

        /** The vertical value defaults to the horizontal one, so `symmetric(7f)` pads 7 on every side. */
        fun symmetric(horizontal: Float = 0f, vertical: Float = horizontal) =
            HdPadding(horizontal, vertical, horizontal, vertical)

        /** Sides in CSS order: top, right, bottom, left. */
        fun only(top: Float = 0f, right: Float = 0f, bottom: Float = 0f, left: Float = 0f) =
            HdPadding(left, top, right, bottom)
    }
}
