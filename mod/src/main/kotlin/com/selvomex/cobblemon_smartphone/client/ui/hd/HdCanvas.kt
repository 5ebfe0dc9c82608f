package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.mojang.blaze3d.platform.GlStateManager
import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_1044
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_8685
import org.lwjgl.opengl.GL11
import kotlin.collections.ArrayDeque
import kotlin.math.floor
import kotlin.math.max

/**
 * High-level immediate-mode drawing API. Every coordinate / size is in logical DP;
 * primitives are queued into [HdBatch].
 */
class HdCanvas(
    /** Viewport mapping DP coordinates to physical pixels. */
    val viewport: HdViewport,
    /** Visual language for chrome and text. Defaults to [HdUiStyle.HD]. */
    val style: HdUiStyle = HdUiStyle.HD
) {

    /** True when drawing with the pixel-art style. */
    val isPixelStyle: Boolean get() = style == HdUiStyle.PIXEL

    private var guiGraphics: class_332? = null
    /** Nested clip regions in physical pixels; each entry is the intersection with its parent. */
    private val clipStack = ArrayDeque<HdViewport.GlScissorRect>()

    fun begin(guiGraphics: class_332) {
        this.guiGraphics = guiGraphics
        guiGraphics.method_51452()
        // Any clip state left over from a frame that never called end is discarded here.
        clipStack.clear()
        HdBatch.beginFrame(viewport.windowWidth, viewport.windowHeight, guiGraphics)
    }

    /** Flush queued draws without ending the session (use before mutating GL texture filters). */
    fun flush() = HdBatch.flush()

    fun end() {
        HdBatch.flush()
        // This drains clips left unpopped by callers, so none leak into the next frame.
        while (clipStack.isNotEmpty()) {
            clipStack.removeLast()
        }
        RenderSystem.disableScissor()
        guiGraphics = null
    }

    // ---------------------------------------------------------------------
    // Clipping — nestable scissor stack in raw GL pixels.
    // All draws inside a clip region automatically respect it.
    // ---------------------------------------------------------------------

    /**
     * Intersect the current clip with a DP-space rectangle. Nested calls narrow the region.
     * Returns false if the intersection is empty — callers may skip drawing, but [popClip]
     * must still be called exactly once per push.
     */
    fun pushClip(dpX: Float, dpY: Float, dpW: Float, dpH: Float): Boolean {
        // Scissor changes are not batch state; flush first so prior geometry lands in the old clip.
        HdBatch.flush()
        val requested = viewport.toGlScissor(dpX, dpY, dpW, dpH)
        val combined = if (clipStack.isEmpty()) requested else clipStack.last().intersect(requested)
        clipStack.addLast(combined)
        // The scissor is enabled even for an empty intersection, so nothing draws, and the entry
        // is still pushed so the matching popClip stays balanced.
        RenderSystem.enableScissor(combined.x, combined.y, combined.width, combined.height)
        return !combined.isEmpty
    }

    /** Remove the most recently pushed clip and restore the previous one. */
    fun popClip() {
        HdBatch.flush()
        // A pop with nothing pushed leaves the stack unchanged instead of throwing.
        if (clipStack.isNotEmpty()) clipStack.removeLast()
        if (clipStack.isEmpty()) {
            RenderSystem.disableScissor()
        } else {
            val top = clipStack.last()
            RenderSystem.enableScissor(top.x, top.y, top.width, top.height)
        }
    }

    /** Clip to a DP rect while [block] runs — sugar over [pushClip]/[popClip]. */
    inline fun clipped(dpX: Float, dpY: Float, dpW: Float, dpH: Float, block: () -> Unit) {
        val visible = pushClip(dpX, dpY, dpW, dpH)
        try {
            if (visible) block()
        } finally {
            // This runs in finally, so the pop happens even when block was skipped or threw,
            // keeping the stack balanced.
            popClip()
        }
    }

    // ---------------------------------------------------------------------
    // Rectangles
    // ---------------------------------------------------------------------

    fun rect(
        x: Float, y: Float, w: Float, h: Float, color: Int,
        radius: Float = 0f, borderWidth: Float = 0f, borderColor: Int = 0
    ) {
        rectCorners(x, y, w, h, radius, radius, radius, radius, color, color, borderWidth, borderColor)
    }

    fun gradientRect(
        x: Float, y: Float, w: Float, h: Float, colorTop: Int, colorBottom: Int,
        radius: Float = 0f, borderW: Float = 0f, borderColor: Int = 0
    ) {
        rectCorners(x, y, w, h, radius, radius, radius, radius, colorTop, colorBottom, borderW, borderColor)
    }

    /** Fully general rounded rect with per-corner radius and vertical gradient. All values DP. */
    fun rectCorners(
        x: Float, y: Float, w: Float, h: Float,
        rTL: Float, rTR: Float, rBR: Float, rBL: Float,
        colorTop: Int, colorBottom: Int = colorTop,
        borderW: Float = 0f, borderColor: Int = 0
    ) {
        val s = viewport.scale
        // Pixel style drops all corner radii, so rects and circles draw square.
        val effTL = if (isPixelStyle) 0f else rTL * s
        val effTR = if (isPixelStyle) 0f else rTR * s
        val effBR = if (isPixelStyle) 0f else rBR * s
        val effBL = if (isPixelStyle) 0f else rBL * s
        // Pixel style raises any nonzero border to at least 1.25 DP, e.g. 0.5 DP at scale 2
        // becomes 2.5 physical px. A zero border stays zero.
        val effBorder = if (isPixelStyle && borderW > 0f) {
            max(1.25f, borderW) * s
        } else {
            borderW * s
        }

        HdBatch.pushQuad(
            x = viewport.toPhysX(x), y = viewport.toPhysY(y),
            width = w * s, height = h * s,
            radiusTL = effTL, radiusTR = effTR, radiusBR = effBR, radiusBL = effBL,
            borderWidth = effBorder, texWeight = 0f,
            colorTop = colorTop, colorBottom = colorBottom, borderColor = borderColor
        )
    }

    /** Drop shadow behind the rect at ([x],[y],[w],[h]) — drawn beneath with extra spread. */
    fun shadow(
        x: Float, y: Float, w: Float, h: Float, radius: Float,
        blur: Float = 8f, offsetY: Float = 2f, color: Int = 0x3A_00_00_00
    ) {
        if (isPixelStyle) {
            // Pixel style uses a hard, unblurred copy at 70% alpha, shifted 2 DP right and at
            // least 1.5 DP down.
            val hardShadowColor = HdColors.multiplyAlpha(color, 0.7f)
            rect(x + 2f, y + max(1.5f, offsetY), w, h, hardShadowColor, 0f)
            return
        }

        val s = viewport.scale
        // The quad grows by blur on every side so the falloff fits inside it. For example, w = 100
        // and blur = 8 gives a 116 DP wide quad.
        val pad = blur
        val r = radius * s
        HdBatch.pushQuad(
            x = viewport.toPhysX(x - pad), y = viewport.toPhysY(y - pad + offsetY),
            width = (w + pad * 2f) * s, height = (h + pad * 2f) * s,
            radiusTL = r, radiusTR = r, radiusBR = r, radiusBL = r,
            shadowSize = blur * s, texWeight = 1f,
            colorTop = color
        )
    }

    fun circle(
        cx: Float, cy: Float, radius: Float, color: Int,
        borderW: Float = 0f, borderColor: Int = 0
    ) {
        // The radius equals half the side, which makes a circle in HD style; pixel style draws a
        // square.
        rect(cx - radius, cy - radius, radius * 2f, radius * 2f, color, radius, borderW, borderColor)
    }

    // ---------------------------------------------------------------------
    // Textures / avatars
    // ---------------------------------------------------------------------

    /**
     * Draws a texture in a DP rect.
     *
     * @param tint multiplied into the sample (white = unchanged).
     * @param radius corner radius in DP.
     * @param smoothFilter true = LINEAR filtering by default; false = keep the texture's
     *               current filter. A filter change flushes the batch first so settings
     *               apply to fully drawn quads only. Pixel style always forces NEAREST.
     */
    fun texture(
        location: class_2960, x: Float, y: Float, w: Float, h: Float,
        u0: Float = 0f, v0: Float = 0f, u1: Float = 1f, v1: Float = 1f,
        radius: Float = 0f, borderW: Float = 0f,
        borderColor: Int = 0, tintArgb: Int = 0xFFFFFFFF.toInt(),
        smoothFilter: Boolean = false,
        filter: TextureFilter = if (smoothFilter) TextureFilter.LINEAR else TextureFilter.KEEP
    ) {
        val tex: class_1044 = class_310.method_1551().field_1764.method_4619(location)
        val texId = tex.method_4624()

        // Pixel style forces NEAREST even when the caller asked for KEEP or LINEAR.
        val effectiveFilter = if (isPixelStyle) TextureFilter.NEAREST else filter
        if (effectiveFilter != TextureFilter.KEEP) {
            // Queued quads are drawn at flush time, so any that sample this texture must be
            // flushed first or they would pick up the new filter.
            HdBatch.flush()
            val minMag = when (effectiveFilter) {
                TextureFilter.LINEAR -> GL11.GL_LINEAR
                TextureFilter.NEAREST -> GL11.GL_NEAREST
                // This branch can't be reached because KEEP is excluded above; it only makes the
                // when exhaustive.
                TextureFilter.KEEP -> GL11.GL_LINEAR  // unreachable
            }
            // The filter is stored on the texture object, not per draw. It stays set after this
            // call and also applies to later draws of the same texture outside this canvas.
            GlStateManager._bindTexture(texId)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, minMag)
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, minMag)
        }

        val s = viewport.scale
        val r = if (isPixelStyle) 0f else radius * s
        val effBorder = if (isPixelStyle && borderW > 0f) {
            max(1.25f, borderW) * s
        } else {
            borderW * s
        }
        HdBatch.pushQuad(
            x = viewport.toPhysX(x), y = viewport.toPhysY(y),
            width = w * s, height = h * s,
            u0 = u0, v0 = v0, u1 = u1, v1 = v1,
            radiusTL = r, radiusTR = r, radiusBR = r, radiusBL = r,
            borderWidth = effBorder, texWeight = 2f,
            colorTop = tintArgb, borderColor = borderColor,
            textureId = texId
        )
    }

    /**
     * Draws a player skin head: base face (8,8)–(16,16) plus the hat overlay (40,8)–(48,16)
     * on top.
     */
    fun playerAvatar(
        skin: class_8685, x: Float, y: Float, size: Float,
        borderW: Float = 1f, borderColor: Int = 0x40FFFFFF
    ) {
        // Half the size as radius makes the avatar round in HD style.
        val radius = if (isPixelStyle) 0f else size * 0.5f
        val loc = skin.comp_1626()
        // Base face first, then the hat overlay with the border.
        texture(loc, x, y, size, size,
            u0 = 8f / 64f, v0 = 8f / 64f, u1 = 16f / 64f, v1 = 16f / 64f,
            radius = radius)
        // The overlay is drawn second so it layers over the face, and only this pass carries the
        // border, so the border is drawn once on top. UVs assume a 64-unit-wide skin, so 8/64 =
        // 0.125.
        texture(loc, x, y, size, size,
            u0 = 40f / 64f, v0 = 8f / 64f, u1 = 48f / 64f, v1 = 16f / 64f,
            radius = radius, borderW = borderW, borderColor = borderColor)
    }

    fun icon(icon: HdIconAtlas.Icon, x: Float, y: Float, size: Float, color: Int) {
        HdIconAtlas.drawIcon(
            icon,
            viewport.toPhysX(x),
            viewport.toPhysY(y),
            viewport.toPhysSize(size),
            color,
            isPixelStyle
        )
    }

    // ---------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------

    /** Returns the drawn advance width in DP. */
    fun text(
        text: String, x: Float, y: Float, fontSize: Float, color: Int,
        weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        fontId: String = "default"
    ): Float {
        // Empty text returns early and does not flush the batch.
        if (text.isEmpty()) return 0f
        if (isPixelStyle) {
            // Without a GuiGraphics (outside begin/end), nothing is drawn and only the measured
            // width is returned.
            val gg = guiGraphics ?: return measureText(text, fontSize, weight, fontId)
            val font: class_327 = class_310.method_1551().field_1772
            val dpScale = HdTextLayout.pixelFontDpScale(fontSize, viewport.scale)
            val mcScale = viewport.toMcGuiScale(dpScale)
            // Vanilla text is drawn outside the batch, so earlier queued geometry must be drawn
            // first to stay beneath it.
            HdBatch.flush()
            val pose: class_4587 = gg.method_51448()
            pose.method_22903()
            // Snap to whole physical pixels so the vanilla font stays crisp.
            val snappedX = floor(viewport.toPhysX(x).toDouble()).toFloat() / viewport.guiScale.toFloat()
            // This shifts the glyphs down by 8% of the size, e.g. 0.8 DP for a 10 DP font.
            val snappedY = floor(viewport.toPhysY(y + fontSize * 0.08f).toDouble()).toFloat() / viewport.guiScale.toFloat()
            pose.method_46416(snappedX, snappedY, 0f)
            pose.method_22905(mcScale, mcScale, 1f)
            gg.method_51433(font, text, 0, 0, color, false)
            pose.method_22909()
            gg.method_51452()
            // The vanilla width is scaled by dpScale so the return value is in DP like the HD
            // path.
            return font.method_1727(text) * dpScale
        }
        val pxSize = HdTextLayout.resolvePixelSize(fontSize, viewport.scale)
        val drawnPx = HdFontAtlas.drawText(
            text, viewport.toPhysX(x), viewport.toPhysY(y), weight, pxSize, color, fontId
        )
        // Physical pixels are converted back to DP; for example, 60 px at scale 2 gives 30 DP.
        return drawnPx / viewport.scale
    }

    fun textCentered(
        text: String, centerX: Float, y: Float, sizeDp: Float, color: Int,
        weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        fontId: String = "default"
    ) {
        // The left edge is centerX minus half the measured width; for example, width 40 at centerX
        // 100 starts at 80.
        val w = measureText(text, sizeDp, weight, fontId)
        text(text, centerX - w * 0.5f, y, sizeDp, color, weight, fontId)
    }

    fun measureText(
        text: String, sizeDp: Float, weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        fontId: String = "default"
    ): Float = HdTextLayout.measureWidthDp(text, sizeDp, weight, viewport.scale, fontId)

    fun lineHeight(
        sizeDp: Float, weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        fontId: String = "default"
    ): Float = HdTextLayout.lineHeightDp(sizeDp, weight, viewport.scale, fontId)

    fun truncate(
        text: String, maxWidthDp: Float, sizeDp: Float,
        weight: HdTextLayout.Weight = HdTextLayout.Weight.REGULAR,
        fontId: String = "default"
    ): String = HdTextLayout.truncateDp(text, maxWidthDp, sizeDp, weight, viewport.scale, fontId = fontId)

    /**
     * KEEP leaves the texture's current GL filter untouched.
     */
    enum class TextureFilter { KEEP, LINEAR, NEAREST }
}
