package com.selvomex.cobblemon_smartphone.client.ui.hd

import java.util.UUID
import kotlin.math.min

/**
 * A player's round avatar, [sizeDp] square. No skin loader is part of the toolkit, so it shows the
 * first letter of [playerName] on a disc in a colour picked from the player's uuid; [skinUrl] is
 * kept for a skin-aware caller.
 */
class AvatarNode(
    var uuid: UUID,
    var playerName: String,
    var skinUrl: String? = null,
    var sizeDp: Float = 24f,
) : HdNode() {
    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> =
        sizeDp to sizeDp

    override fun renderContent(rc: HdRenderContext) {
        val inner = bounds.inset(padding)
        val s = min(inner.width, inner.height)
        val x = inner.x + (inner.width - s) * 0.5f
        val y = inner.y + (inner.height - s) * 0.5f
        val disc = HdColors.mix(rc.colors.primary, PALETTE[Math.floorMod(uuid.hashCode(), PALETTE.size)], 0.5f)
        rc.canvas.circle(x + s * 0.5f, y + s * 0.5f, s * 0.5f, disc, 0.8f, 0x40FFFFFF)
        val letter = playerName.trim().take(1).uppercase()
        if (letter.isNotEmpty()) {
            val size = s * 0.5f
            val lh = rc.canvas.lineHeight(size, HdTextLayout.Weight.BOLD)
            rc.canvas.textCentered(letter, x + s * 0.5f, y + (s - lh) * 0.5f, size, 0xFFFFFFFF.toInt(), HdTextLayout.Weight.BOLD)
        }
    }

    private companion object {
        val PALETTE = intArrayOf(0xFFE34B4B.toInt(), 0xFF2EAD5B.toInt(), 0xFF3F7FE5.toInt(), 0xFFE0B928.toInt(), 0xFF9B59B6.toInt(), 0xFFFF8C32.toInt())
    }
}
