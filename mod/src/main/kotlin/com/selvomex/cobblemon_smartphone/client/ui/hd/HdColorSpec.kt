package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeColors

/**
 * A colour that is either fixed or taken from the theme palette by token name, resolved to ARGB at
 * draw time so a theme change recolours the tree.
 */
sealed class HdColorSpec {
    abstract fun resolve(colors: SmartphoneThemeColors): Int

    data class Fixed(val argb: Int) : HdColorSpec() {
        override fun resolve(colors: SmartphoneThemeColors): Int = argb
    }

    /**
     * A palette entry by its snake_case name ("primary", "text_dark_muted", …), its alpha scaled by
     * [alpha]. "content_gold" is the gold darkened toward text_dark, readable on light cards. An
     * unknown name resolves to text_primary.
     */
    data class Token(val name: String, val alpha: Float = 1f) : HdColorSpec() {
        override fun resolve(colors: SmartphoneThemeColors): Int {
            val base = when (name) {
                "primary" -> colors.primary
                "primary_hover" -> colors.primaryHover
                "primary_border" -> colors.primaryBorder
                "surface" -> colors.surface
                "surface_alt" -> colors.surfaceAlt
                "surface_hover" -> colors.surfaceHover
                "shadow" -> colors.shadow
                "header_navy" -> colors.headerNavy
                "header_navy_light" -> colors.headerNavyLight
                "text_primary" -> colors.textPrimary
                "text_secondary" -> colors.textSecondary
                "text_muted" -> colors.textMuted
                "text_dark" -> colors.textDark
                "text_dark_muted" -> colors.textDarkMuted
                "gold" -> colors.gold
                "content_gold" -> HdColors.mix(colors.gold, colors.textDark, 0.3f)
                "danger" -> colors.danger
                "success" -> colors.success
                else -> colors.textPrimary
            }
            return if (alpha >= 1f) base else HdColors.multiplyAlpha(base, alpha)
        }
    }

    companion object {
        val TRANSPARENT: HdColorSpec = Fixed(0)

        /**
         * Reads a colour written in JSON: "#RRGGBB", "#AARRGGBB" (or with "0x"), or a token name
         * such as "surface". Null when the text is neither.
         */
        fun parse(s: String): HdColorSpec? {
            val t = s.trim()
            SmartphoneThemeColors.parseHex(t)?.let { return Fixed(it) }
            return if (t.isNotEmpty() && t.all { it in 'a'..'z' || it == '_' }) Token(t) else null
        }
    }
}
