package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_332
import org.lwjgl.opengl.GL11
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Plain stand-in for the GPU quad batcher: there is no GPU here, so each quad is painted at once
 * through the DrawContext given to [beginFrame], as fills one GUI row high. Rounded corners,
 * vertical gradients, inner borders and the active scissor box are honoured; shadows are a few
 * translucent layers instead of a blur; a textured quad samples its texture's image, read back
 * from GL, one GUI unit at a time, tinted. Since nothing is queued, [flush] has nothing to do. All
 * coordinates are physical pixels.
 */
object HdBatch {
    internal var target: class_332? = null
        private set
    private var windowWidth = 1
    private var windowHeight = 1

    fun beginFrame(w: Int, h: Int, target: class_332? = null) {
        windowWidth = max(1, w)
        windowHeight = max(1, h)
        this.target = target
    }

    fun flush() {}

    fun pushQuad(
        x: Float, y: Float, width: Float, height: Float,
        u0: Float = 0f, v0: Float = 0f, u1: Float = 1f, v1: Float = 1f,
        radiusTL: Float = 0f, radiusTR: Float = 0f, radiusBR: Float = 0f, radiusBL: Float = 0f,
        borderWidth: Float = 0f, shadowSize: Float = 0f,
        texWeight: Float,
        colorTop: Int, colorBottom: Int = colorTop,
        borderColor: Int = 0, textureId: Int = 0,
    ) {
        if (width <= 0f || height <= 0f) return
        when {
            texWeight >= 2f -> {
                GlStateManager._bindTexture(textureId)
                val tw = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH)
                val th = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT)
                // A texture with no image stays a blank placeholder; its border is still drawn.
                val texels = if (tw > 0 && th > 0) IntArray(tw * th) else null
                texels?.let { GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, it) }
                paint(x, y, width, height, radiusTL, radiusTR, radiusBR, radiusBL, 0, 0, borderWidth, borderColor,
                    texels?.let { t -> { px: Float, py: Float ->
                        val tx = ((u0 + (u1 - u0) * (px - x) / width) * tw).toInt().coerceIn(0, tw - 1)
                        val ty = ((v0 + (v1 - v0) * (py - y) / height) * th).toInt().coerceIn(0, th - 1)
                        tinted(t[ty * tw + tx], colorTop)
                    } })
            }
            texWeight >= 1f -> {
                // Three layers from the outer edge of the blur to the rect itself, a third of the
                // shadow's alpha each, so the rect's own area gets the full alpha.
                val layer = HdColors.multiplyAlpha(colorTop, 1f / 3f)
                for (i in 0 until 3) {
                    val grow = shadowSize * (2 - i) / 3f
                    val inset = shadowSize - grow
                    paint(x + inset, y + inset, width - inset * 2f, height - inset * 2f,
                        radiusTL + grow, radiusTR + grow, radiusBR + grow, radiusBL + grow, layer, layer, 0f, 0)
                }
            }
            else -> paint(x, y, width, height, radiusTL, radiusTR, radiusBR, radiusBL,
                colorTop, colorBottom, borderWidth, borderColor)
        }
    }

    /** Clip box in physical pixels, top-down: left, top, right, bottom. */
    internal fun clipBox(): FloatArray {
        val s = RenderSystem.getScissor() ?: return floatArrayOf(0f, 0f, windowWidth.toFloat(), windowHeight.toFloat())
        return floatArrayOf(s[0].toFloat(), (windowHeight - s[1] - s[3]).toFloat(), (s[0] + s[2]).toFloat(), (windowHeight - s[1]).toFloat())
    }

    /** GUI units per physical pixel of the current target. */
    internal fun guiPerPixel(): Float = (target?.method_51421() ?: windowWidth).toFloat() / windowWidth

    private fun paint(
        x: Float, y: Float, w: Float, h: Float,
        rTL: Float, rTR: Float, rBR: Float, rBL: Float,
        top: Int, bottom: Int, border: Float, borderColor: Int,
        texel: ((Float, Float) -> Int)? = null,
    ) {
        val ctx = target ?: return
        if (w <= 0f || h <= 0f) return
        val k = guiPerPixel()
        val clip = clipBox()
        val rowFrom = floor(max(y, clip[1]) * k).toInt()
        val rowTo = ceil(min(y + h, clip[3]) * k).toInt()
        val half = min(w, h) * 0.5f
        for (row in rowFrom until rowTo) {
            val py = (row + 0.5f) / k
            if (py < y || py >= y + h) continue
            val insetL = max(cornerInset(min(rTL, half), py - y), cornerInset(min(rBL, half), y + h - py))
            val insetR = max(cornerInset(min(rTR, half), py - y), cornerInset(min(rBR, half), y + h - py))
            val l = x + insetL
            val r = x + w - insetR
            val fill = if (top == bottom) top else HdColors.mix(top, bottom, (py - y) / h)
            if (border > 0f && (py < y + border || py >= y + h - border)) {
                span(ctx, row, l, r, borderColor, clip, k)
            } else if (border > 0f) {
                span(ctx, row, l, l + border, borderColor, clip, k)
                fillSpan(ctx, row, l + border, r - border, fill, clip, k, py, texel)
                span(ctx, row, r - border, r, borderColor, clip, k)
            } else {
                fillSpan(ctx, row, l, r, fill, clip, k, py, texel)
            }
        }
    }

    /** How far a corner of radius [r] pulls the edge in at distance [d] from the straight edge. */
    private fun cornerInset(r: Float, d: Float): Float {
        if (r <= 0f || d >= r) return 0f
        val dy = r - d
        return r - sqrt(max(0f, r * r - dy * dy))
    }

    /** A flat span, or with [texel] one colour per GUI unit, runs of one colour painted as one fill. */
    private fun fillSpan(ctx: class_332, row: Int, l: Float, r: Float, argb: Int, clip: FloatArray, k: Float, py: Float, texel: ((Float, Float) -> Int)?) {
        if (texel == null) return span(ctx, row, l, r, argb, clip, k)
        val gl = (max(l, clip[0]) * k).roundToInt()
        val gr = (min(r, clip[2]) * k).roundToInt()
        var start = gl
        var color = 0
        for (col in gl..gr) {
            val c = if (col < gr) texel((col + 0.5f) / k, py) else 0
            if (col == gr || c != color) {
                if (col > start && (color ushr 24) != 0) ctx.method_25294(start, row, col, row + 1, color)
                start = col
                color = c
            }
        }
    }

    /** A texel read back as RGBA bytes (red in the low byte), multiplied by an ARGB tint, as ARGB. */
    private fun tinted(rgba: Int, tint: Int): Int {
        fun ch(texel: Int, tinted: Int) = texel * tinted / 255
        return (ch(rgba ushr 24, tint ushr 24) shl 24) or (ch(rgba and 0xFF, tint shr 16 and 0xFF) shl 16) or
            (ch(rgba shr 8 and 0xFF, tint shr 8 and 0xFF) shl 8) or ch(rgba shr 16 and 0xFF, tint and 0xFF)
    }

    private fun span(ctx: class_332, row: Int, l: Float, r: Float, argb: Int, clip: FloatArray, k: Float) {
        if ((argb ushr 24) == 0) return
        val gl = (max(l, clip[0]) * k).roundToInt()
        val gr = (min(r, clip[2]) * k).roundToInt()
        if (gr > gl) ctx.method_25294(gl, row, gr, row + 1, argb)
    }
}
