package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Maps design dp onto the window. The design rect is scaled uniformly by [scale] (physical
 * pixels per dp) and centred in the framebuffer; Minecraft GUI units are physical pixels divided
 * by [guiScale].
 */
class HdViewport private constructor(
    val windowWidth: Int,
    val windowHeight: Int,
    val guiScale: Double,
    val scale: Float,
    private val originX: Float,
    private val originY: Float,
) {
    fun toPhysX(dp: Float): Float = originX + dp * scale
    fun toPhysY(dp: Float): Float = originY + dp * scale
    fun toPhysSize(dp: Float): Float = dp * scale

    fun toMcGuiX(dp: Float): Float = (toPhysX(dp) / guiScale).toFloat()
    fun toMcGuiY(dp: Float): Float = (toPhysY(dp) / guiScale).toFloat()

    /** Converts a factor in dp per unit into GUI units per unit, for matrix scaling. */
    fun toMcGuiScale(dpFactor: Float): Float = (dpFactor * scale / guiScale).toFloat()

    fun mcGuiMouseToDpX(mouseX: Double): Float = ((mouseX * guiScale - originX) / scale).toFloat()
    fun mcGuiMouseToDpY(mouseY: Double): Float = ((mouseY * guiScale - originY) / scale).toFloat()

    /**
     * The dp rect as a GL scissor box: whole physical pixels covering the rect, with y counted
     * from the bottom of the window as GL does.
     */
    fun toGlScissor(x: Float, y: Float, w: Float, h: Float): GlScissorRect {
        val left = floor(toPhysX(x)).toInt()
        val top = floor(toPhysY(y)).toInt()
        val right = ceil(toPhysX(x + max(w, 0f))).toInt()
        val bottom = ceil(toPhysY(y + max(h, 0f))).toInt()
        return GlScissorRect(left, windowHeight - bottom, max(0, right - left), max(0, bottom - top))
    }

    /** A scissor box in physical pixels, y up from the window's bottom edge. */
    data class GlScissorRect(val x: Int, val y: Int, val width: Int, val height: Int) {
        val isEmpty: Boolean get() = width <= 0 || height <= 0

        fun intersect(o: GlScissorRect): GlScissorRect {
            val l = max(x, o.x)
            val b = max(y, o.y)
            val r = min(x + width, o.x + o.width)
            val t = min(y + height, o.y + o.height)
            return GlScissorRect(l, b, max(0, r - l), max(0, t - b))
        }
    }

    companion object {
        /**
         * Fits the design size into the framebuffer with a 10 % margin, times the user's scale, but
         * never larger than the framebuffer itself.
         */
        fun compute(
            fbW: Int, fbH: Int, guiScale: Double,
            designW: Float, designH: Float, userScale: Float,
        ): HdViewport {
            val fit = min(fbW / designW, fbH / designH)
            val scale = (fit * 0.9f * userScale).coerceIn(0.05f, max(fit, 0.05f))
            val originX = (fbW - designW * scale) * 0.5f
            val originY = (fbH - designH * scale) * 0.5f
            return HdViewport(fbW, fbH, guiScale, scale, originX, originY)
        }
    }
}
