/*
 * Draws a themed button and sizes it from its content. Its measured width is icon plus gap plus
 * label, and its height is the larger of icon and line height. render chooses a fill and text
 * colour from the variant and hover state, and fades everything when disabled. It paints either a
 * custom background or a rounded rectangle, then centres the icon and label, cutting the label
 * short when it does not fit. Mouse handling only adds blocking of left clicks while disabled.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.max

/**
 * A button with an optional icon and label side by side, centred. The [variant] picks the
 * colours; hovering lightens it. A disabled button is drawn faded and swallows clicks without
 * running [onClick].
 */
class ButtonNode(
    var label: String? = null,
    var icon: HdIconAtlas.Icon? = null,
    var variant: Variant = Variant.PRIMARY,
    var fontSizeDp: Float = 9f,
    var radiusDp: Float = 8f,
    var enabled: Boolean = true,
) : HdNode() {
    enum class Variant { PRIMARY, SURFACE, GHOST, DANGER }

    var iconSizeDp: Float = 11f

    init {
        // Default padding, which a caller may replace after construction.
        padding = HdPadding.symmetric(8f, 4f)
    }

    /**
     * The 4dp gap exists only when an icon and a non-empty label sit side by side.
     */
    private val gap: Float get() = if (icon != null && !label.isNullOrEmpty()) 4f else 0f

    override fun measureContent(ctx: HdMeasureContext, availContentW: Float, availContentH: Float): Pair<Float, Float> {
        val text = label.orEmpty()
        val textW = if (text.isEmpty()) 0f else HdTextLayout.measureWidthDp(text, fontSizeDp, HdTextLayout.Weight.BOLD, ctx.scale)
        val textH = if (text.isEmpty()) 0f else HdTextLayout.lineHeightDp(fontSizeDp, HdTextLayout.Weight.BOLD, ctx.scale)
        val iconW = if (icon != null) iconSizeDp else 0f
        // For example, an 11dp icon with a 30dp label gives 11 + 4 + 30 = 45dp wide, and height is
        // the larger of 11 and the line height.
        return (iconW + gap + textW) to max(iconW, textH)
    }

    override fun render(rc: HdRenderContext) {
        // A button with no area draws nothing.
        if (bounds.width <= 0f || bounds.height <= 0f) return
        val hovered = enabled && isHovered(rc)
        val c = rc.colors
        val (fill, fg) = when (variant) {
            Variant.PRIMARY -> (if (hovered) c.primaryHover else c.primary) to c.textPrimary
            Variant.SURFACE -> (if (hovered) c.surfaceHover else c.surfaceAlt) to c.textDark
            // An unhovered GHOST button has fill 0, so no fill shows.
            Variant.GHOST -> (if (hovered) HdColors.multiplyAlpha(c.primary, 0.12f) else 0) to c.textDarkMuted
            Variant.DANGER -> (if (hovered) HdColors.mix(c.danger, 0xFFFFFFFF.toInt(), 0.15f) else c.danger) to 0xFFFFFFFF.toInt()
        }
        // 0.55 scales the alpha of the fill, border, icon and text alike.
        val fade = if (enabled) 1f else 0.55f
        val border = if (variant == Variant.SURFACE) HdColors.multiplyAlpha(c.primaryBorder, 0.6f * fade) else 0
        val b = bounds
        // hoverBackground is used only while hovered; either custom background replaces the
        // default rectangle.
        val custom = hoverBackground?.takeIf { hovered } ?: background
        if (custom != null) {
            custom.draw(rc, b)
        } else {
            rc.canvas.rect(b.x, b.y, b.width, b.height, HdColors.multiplyAlpha(fill, fade), radiusDp, if (border != 0) 0.7f else 0f, border)
        }

        val inner = b.inset(padding)
        val text = label.orEmpty()
        val textColor = HdColors.multiplyAlpha(fg, fade)
        val textW = if (text.isEmpty()) 0f else rc.canvas.measureText(text, fontSizeDp, HdTextLayout.Weight.BOLD)
        val iconW = if (icon != null) iconSizeDp else 0f
        // The 0.01 tolerance stops rounding noise from truncating a label that fits. The space
        // left for the text is the inner width minus the icon and gap, never negative.
        val shown = if (iconW + gap + textW > inner.width + 0.01f) {
            rc.canvas.truncate(text, (inner.width - iconW - gap).coerceAtLeast(0f), fontSizeDp, HdTextLayout.Weight.BOLD)
        } else text
        val shownW = if (shown.isEmpty()) 0f else rc.canvas.measureText(shown, fontSizeDp, HdTextLayout.Weight.BOLD)
        // Centring uses the shown width, so a truncated label stays centred with its icon.
        var x = inner.x + (inner.width - (iconW + gap + shownW)) * 0.5f
        icon?.let {
            rc.canvas.icon(it, x, inner.y + (inner.height - iconSizeDp) * 0.5f, iconSizeDp, textColor)
            x += iconW + gap
        }
        if (shown.isNotEmpty()) {
            val lh = rc.canvas.lineHeight(fontSizeDp, HdTextLayout.Weight.BOLD)
            rc.canvas.text(shown, x, inner.y + (inner.height - lh) * 0.5f, fontSizeDp, textColor, HdTextLayout.Weight.BOLD)
        }
    }

    override fun onMouseDown(x: Float, y: Float, button: Int, state: HdStateStore): Boolean {
        // Only a left click is swallowed while disabled; other buttons still reach the base
        // handler.
        if (button == 0 && !enabled) return true
        return super.onMouseDown(x, y, button, state)
    }
}
