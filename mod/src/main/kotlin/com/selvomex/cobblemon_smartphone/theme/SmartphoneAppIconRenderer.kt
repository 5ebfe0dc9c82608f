/*
 * Draws one app icon on the smartphone screen. render first asks resolveBuiltInGlyph whether the
 * button texture maps to a built-in glyph. If it does not, render draws the theme's app icon or
 * hover icon as a plain texture. If it does, computePalette turns the theme colors and hover state
 * into four ARGB tints, and blitTinted draws the body, sheen, border and glyph in that order. The
 * object keeps no mutable state, so all results depend only on the arguments and the theme.
 */
package com.selvomex.cobblemon_smartphone.theme

import com.cobblemon.mod.common.api.gui.blitk
import kotlin.math.roundToInt
import net.minecraft.class_2960
import net.minecraft.class_332

/**
 * Renders built-in app icons as a tinted squircle (body, sheen, border) with a tinted glyph on top.
 * Icons the theme overrides, or textures that are not built-in buttons, are drawn as the theme's app icon instead.
 *
 * **Tint:** Colors come from [SmartphoneThemeColors] (`headerNavy`, `primary`, `primaryHover`, `textSecondary`).
 */
object SmartphoneAppIconRenderer {

    /**
     * The three base layers are drawn over the same bounds as the glyph, so their artwork has to
     * line up at any icon size.
     */
    val SQUIRCLE_BODY: class_2960 =
        class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/base/squircle_body.png")
    val SQUIRCLE_SHEEN: class_2960 =
        class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/base/squircle_sheen.png")
    val SQUIRCLE_BORDER: class_2960 =
        class_2960.method_60655("cobblemon_smartphone", "textures/gui/buttons/base/squircle_border.png")

    /**
     * Built-in glyph stems only (must match PNG basename, without `.png` / `_hover` hover variant).
     * Drives automatic `textures/gui/buttons/glyphs/<stem>.png` for flat button art.
     */
    val BUILTIN_GLYPH_STEMS: Set<String> = setOf(
        "ae2",
        "app_store",
        "calculator",
        "calendar",
        "cloud",
        "cobbledollars",
        "crafting",
        "fishnav",
        "gps",
        "heal",
        "notes",
        "patchouli",
        "pc",
        "pokedex",
        "pokeinfo",
        "pokenav",
        "refinedstorage",
        "rotom",
        "social",
        "structure_compass",
        "toms_storage",
        "trainer",
        "waystone",
        "wireless"
    )

    /**
     * Maps a built-in button texture to its glyph texture. Returns null when the theme has a custom icon
     * for [actionId] or the texture is not a known built-in button.
     */
    fun resolveBuiltInGlyph(
        theme: SmartphoneTheme,
        actionId: String?,
        defaultTexture: class_2960,
        hovered: Boolean = false,
    ): class_2960? {
        // Theme overrides come first. A custom icon for this action (the hover or normal variant,
        // following hovered) returns null, and render then draws the theme's texture instead of a
        // glyph.
        if (actionId != null) {
            val hasCustom = if (hovered) {
                theme.hasCustomAppHoverIcon(actionId, defaultTexture)
            } else {
                theme.hasCustomAppIcon(actionId, defaultTexture)
            }
            if (hasCustom) return null
        }
        // Only textures in this mod's namespace that sit directly in textures/gui/buttons/ and end
        // in .png qualify. The slash check below rejects nested paths such as
        // base/squircle_body.png.
        if (defaultTexture.method_12836() != "cobblemon_smartphone") return null
        val pathPrefix = "textures/gui/buttons/"
        if (!defaultTexture.method_12832().startsWith(pathPrefix) || !defaultTexture.method_12832().endsWith(".png")) return null
        val fileName = defaultTexture.method_12832().removePrefix(pathPrefix)
        if (fileName.contains('/')) return null
        // Example: textures/gui/buttons/pokedex_hover.png gives fileName pokedex_hover.png and
        // stem pokedex, so the normal and hover buttons share one glyph. A stem that is not in
        // BUILTIN_GLYPH_STEMS gives null.
        val stem = fileName.removeSuffix(".png").removeSuffix("_hover")
        if (!BUILTIN_GLYPH_STEMS.contains(stem)) return null
        return class_2960.method_60655(
            "cobblemon_smartphone",
            "textures/gui/buttons/glyphs/$stem.png"
        )
    }

    fun render(
        guiGraphics: class_332,
        theme: SmartphoneTheme,
        actionId: String,
        defaultTexture: class_2960,
        defaultHoverTexture: class_2960,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        hovered: Boolean
    ) {
        val pose = guiGraphics.method_51448()
        // The texture passed matches the hover state, so a hover-only override turns off the glyph
        // only while the icon is hovered.
        val glyph = resolveBuiltInGlyph(theme, actionId, if (hovered) defaultHoverTexture else defaultTexture, hovered)
        if (glyph == null) {
            val texture = if (hovered) {
                theme.getAppHoverIcon(actionId, defaultHoverTexture)
            } else {
                theme.getAppIcon(actionId, defaultTexture)
            }
            blitk(pose, texture, x, y, height, width)
            return
        }

        val colors = theme.colors
        val palette = computePalette(colors, hovered)

        // Squircle layers, then the tinted glyph on top.
        blitTinted(guiGraphics, SQUIRCLE_BODY, x, y, width, height, palette.bodyArgb)
        // The order sets the stacking: the sheen and border go over the body, and the glyph is
        // drawn last so it stays on top.
        blitTinted(guiGraphics, SQUIRCLE_SHEEN, x, y, width, height, palette.sheenArgb)
        blitTinted(guiGraphics, SQUIRCLE_BORDER, x, y, width, height, palette.borderArgb)
        blitTinted(guiGraphics, glyph, x, y, width, height, palette.glyphArgb)
    }

    data class IconPalette(
        val bodyArgb: Int,
        val sheenArgb: Int,
        val borderArgb: Int,
        val glyphArgb: Int,
    )

    /**
     * alphaScale multiplies each layer's base alpha, and the result is clamped to 0..255. Example:
     * the unhovered body alpha 0xBC (188) at scale 0.5 gives 94, and at scale 2 gives 376, which
     * clamps to 255.
     */
    fun computePalette(
        colors: SmartphoneThemeColors,
        hovered: Boolean,
        alphaScale: Float = 1f,
    ): IconPalette {
        val navy = colors.headerNavy
        val primary = colors.primary
        val primaryHover = colors.primaryHover
        val textSecondary = colors.textSecondary

        /**
         * Example: with navy 0x000000 and primary 0xFF0000, an unhovered icon uses t = 0.14, so
         * red = 255 × 0.14 = 35.7, which rounds to 36. The body color is 0x240000.
         */
        val bodyRgb = mixRgb(navy, primary, if (hovered) 0.28f else 0.14f)
        val bodyA = ((if (hovered) 0xD4 else 0xBC) * alphaScale).roundToInt().coerceIn(0, 255)

        val sheenA = ((if (hovered) 255 else 0xB9) * alphaScale).roundToInt().coerceIn(0, 255)

        val borderRgb = if (hovered) {
            mixRgb(primaryHover, 0xFFFFFF, 0.5f)
        } else {
            mixRgb(navy, primary, 0.55f)
        }
        val borderA = (0xEE * alphaScale).roundToInt().coerceIn(0, 255)

        val glyphRgb = if (hovered) {
            0xFFFFFF
        } else {
            mixRgb(textSecondary, 0xFFFFFF, 0.35f)
        }
        val glyphA = (0xFF * alphaScale).roundToInt().coerceIn(0, 255)

        return IconPalette(
            bodyArgb = withAlpha(bodyRgb, bodyA),
            sheenArgb = withAlpha(0xFFFFFF, sheenA),
            borderArgb = withAlpha(borderRgb, borderA),
            glyphArgb = withAlpha(glyphRgb, glyphA),
        )
    }

    private fun blitTinted(
        guiGraphics: class_332,
        texture: class_2960,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        argb: Int
    ) {
        // ushr keeps the top byte from sign-extending when alpha is 0x80 or above. Each channel
        // becomes a 0..1 multiplier, so alpha 0xEE becomes 238/255 ≈ 0.93.
        val a = (argb ushr 24 and 0xFF) / 255f
        val r = (argb ushr 16 and 0xFF) / 255f
        val g = (argb ushr 8 and 0xFF) / 255f
        val b = (argb and 0xFF) / 255f
        val pose = guiGraphics.method_51448()
        blitk(
            matrixStack = pose,
            texture = texture,
            x = x,
            y = y,
            height = height,
            width = width,
            red = r,
            green = g,
            blue = b,
            alpha = a
        )
    }

    /**
     * This is a per-channel linear blend from c1 (t = 0) to c2 (t = 1). t is clamped, so the
     * result always stays between the two inputs. Any alpha bits in c1 or c2 are dropped, and the
     * result has zero alpha.
     */
    internal fun mixRgb(c1: Int, c2: Int, t: Float): Int {
        val u = t.coerceIn(0f, 1f)
        val r1 = c1 ushr 16 and 0xFF
        val g1 = c1 ushr 8 and 0xFF
        val b1 = c1 and 0xFF
        val r2 = c2 ushr 16 and 0xFF
        val g2 = c2 ushr 8 and 0xFF
        val b2 = c2 and 0xFF
        val r = (r1 + ((r2 - r1) * u)).roundToInt().coerceIn(0, 255)
        val g = (g1 + ((g2 - g1) * u)).roundToInt().coerceIn(0, 255)
        val b = (b1 + ((b2 - b1) * u)).roundToInt().coerceIn(0, 255)
        return (r shl 16) or (g shl 8) or b
    }

    /**
     * Any alpha already in rgb is masked off and replaced. alpha is cut to its low byte, so
     * callers must pass values already clamped to 0..255.
     */
    private fun withAlpha(rgb: Int, alpha: Int): Int =
        ((alpha and 0xFF) shl 24) or (rgb and 0x00FFFFFF)
}
