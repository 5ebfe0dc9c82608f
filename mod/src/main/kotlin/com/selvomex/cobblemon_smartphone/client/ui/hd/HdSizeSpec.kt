package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * How a node sizes itself on one axis.
 *
 * [Fill] takes all the space offered (on a row's or column's main axis it shares the leftover
 * space like `Weight(1f)`); [Wrap] takes what the content needs, capped at the space offered;
 * [Fixed] is an exact dp size; [Weight] shares the leftover main-axis space of its row or column
 * in proportion to [Weight.w] and acts as [Fill] elsewhere. With unbounded space (inside a scroll)
 * Fill and Weight fall back to the content size.
 */
sealed class HdSizeSpec {
    data object Fill : HdSizeSpec()
    data object Wrap : HdSizeSpec()
    data class Fixed(val dp: Float) : HdSizeSpec()
    data class Weight(val w: Float) : HdSizeSpec()
}
