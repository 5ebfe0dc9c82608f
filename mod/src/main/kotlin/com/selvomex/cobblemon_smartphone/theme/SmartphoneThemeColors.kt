/*
 * Holds a theme's UI colours as packed ARGB ints with built-in defaults, and turns hex strings
 * from theme files into such ints. DEFAULT is the all-defaults palette, and parseHex handles each
 * colour string.
 */
package com.selvomex.cobblemon_smartphone.theme

/** A theme's UI palette, all ARGB; a theme's JSON "colors" overrides any of them. */
data class SmartphoneThemeColors(
    val primary: Int = 0xFF3B82F6.toInt(),
    val primaryHover: Int = 0xFF60A5FA.toInt(),
    val primaryBorder: Int = 0xFF1D4ED8.toInt(),
    val surface: Int = 0xFFF5F7FA.toInt(),
    val surfaceAlt: Int = 0xFFE8ECF2.toInt(),
    val surfaceHover: Int = 0xFFDCE3EC.toInt(),
    val shadow: Int = 0x80000000.toInt(),
    val headerNavy: Int = 0xFF14213D.toInt(),
    val headerNavyLight: Int = 0xFF22335A.toInt(),
    val textPrimary: Int = 0xFFFFFFFF.toInt(),
    val textSecondary: Int = 0xFFD1D5DB.toInt(),
    val textMuted: Int = 0xFF9CA3AF.toInt(),
    val textDark: Int = 0xFF1F2937.toInt(),
    val textDarkMuted: Int = 0xFF6B7280.toInt(),
    val gold: Int = 0xFFFBBF24.toInt(),
    val danger: Int = 0xFFEF4444.toInt(),
    val success: Int = 0xFF22C55E.toInt(),
    /** The clock's colour on the home screen. */
    val time: Int = 0xFFFFFFFF.toInt(),
    val batteryBorder: Int = 0xFFFFFFFF.toInt(),
    val batteryEmpty: Int = 0xFF374151.toInt(),
    val batteryHigh: Int = 0xFF22C55E.toInt(),
    val batteryMed: Int = 0xFFFBBF24.toInt(),
    val batteryLow: Int = 0xFFEF4444.toInt()
) {
    val timeColor: Int get() = time

    companion object {
        @JvmField
        val DEFAULT = SmartphoneThemeColors()

        /** "#RRGGBB", "#AARRGGBB" or the same without "#" (also "0x"); null when absent or bad. */
        @JvmStatic
        fun parseHex(s: String?): Int? {
            val hex = s?.trim()?.removePrefix("#")?.removePrefix("0x")?.removePrefix("0X") ?: return null
            // toLongOrNull rejects text that is not hex; a Long holds all eight hex digits without
            // sign trouble, and toInt keeps the low 32 bits.
            val value = hex.toLongOrNull(16) ?: return null
            return when (hex.length) {
                // Six digits get full opacity ORed in, so "#3B82F6" gives 0xFF3B82F6; eight digits
                // keep their own alpha; any other length, such as 3, returns null even when the
                // digits parse.
                6 -> (0xFF000000 or value).toInt()
                8 -> value.toInt()
                else -> null
            }
        }
    }
}
