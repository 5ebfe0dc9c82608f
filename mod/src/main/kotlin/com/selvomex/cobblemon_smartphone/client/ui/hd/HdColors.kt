package com.selvomex.cobblemon_smartphone.client.ui.hd

import kotlin.math.roundToInt

/** ARGB helpers. */
object HdColors {
    /** Scales the alpha byte, e.g. 0x80FFFFFF by 0.5 gives 0x40FFFFFF. The factor is clamped to 0..1. */
    fun multiplyAlpha(argb: Int, factor: Float): Int {
        val a = ((argb ushr 24) * factor.coerceIn(0f, 1f)).roundToInt().coerceIn(0, 255)
        return (a shl 24) or (argb and 0xFFFFFF)
    }

    /** Channel-wise blend including alpha: t = 0 gives [a], t = 1 gives [b]. */
    fun mix(a: Int, b: Int, t: Float): Int {
        val k = t.coerceIn(0f, 1f)
        var out = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            val ca = (a ushr shift) and 0xFF
            val cb = (b ushr shift) and 0xFF
            out = out or ((ca + (cb - ca) * k).roundToInt().coerceIn(0, 255) shl shift)
        }
        return out
    }
}
