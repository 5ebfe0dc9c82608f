package com.selvomex.cobblemon_smartphone.client.ui.hd

/**
 * The HD icon set. Plain stand-in for the icon atlas: there are no icon textures here, so an icon
 * paints as a tinted rounded square (square in pixel style) 70 % of its box.
 */
object HdIconAtlas {
    enum class Icon {
        BACK, BELL, CHECK, CLOSE, EDIT, FEED, FLAG, GLOBE, HEART, HEART_FILLED, IMAGE, LOCK, MESSAGE,
        PHONE, PLUS, REFRESH, SEARCH, SEND, SETTINGS, SPARKLES, STAR, STAR_FILLED, SWORDS, TRADE,
        TRASH, USER, USERS, WARNING,
    }

    /** Position and size in physical pixels. */
    fun drawIcon(icon: Icon, x: Float, y: Float, size: Float, color: Int, pixelStyle: Boolean) {
        val inset = size * 0.15f
        val s = size - inset * 2f
        val r = if (pixelStyle) 0f else s * 0.3f
        HdBatch.pushQuad(
            x = x + inset, y = y + inset, width = s, height = s,
            radiusTL = r, radiusTR = r, radiusBR = r, radiusBL = r,
            texWeight = 0f, colorTop = color,
        )
    }
}
