/*
 * Reads and writes three UI preferences: the HD or PIXEL style, the social HD flag and a user
 * scale factor. Each getter first returns an in-memory override, then falls back to the saved
 * preference tag reached through the client object cast to PreferencesSaver. If that lookup
 * throws, yields null or is not a PreferencesSaver, getters return defaults (PIXEL, false, 1f).
 * Setters always record the override first, so the value holds for the session even when it cannot
 * be written to the tag.
 */
package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.util.PreferencesSaver

import kotlin.math.roundToInt

import net.minecraft.class_310

object HdUiPreferences {
    private const val PREF_SOCIAL_HD = "cobblemonsmartphone_social_hd"
    private const val PREF_HD_SCALE = "cobblemonsmartphone_hd_scale"
    private const val PREF_UI_STYLE = "cobblemonsmartphone_ui_style"

    /**
     * Once set, these overrides win over the saved tag on every read until resetOverridesForTest
     * clears them.
     */
    private var socialHdOverride: Boolean? = null
    private var scaleOverride: Float? = null
    private var styleOverride: HdUiStyle? = null

    fun getUiStyle(): HdUiStyle {
        styleOverride?.let { return it }
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return HdUiStyle.PIXEL
        val tag = saver.`cobblemonsmartphone$getSavedPreferences`()
        val raw = if (tag.method_10545(PREF_UI_STYLE)) tag.method_10558(PREF_UI_STYLE) else ""
        // Only the stored text "hd", in any letter case, selects HD; a missing key or any other
        // value gives PIXEL.
        return if (raw.equals("hd", ignoreCase = true)) HdUiStyle.HD else HdUiStyle.PIXEL
    }

    fun setUiStyle(style: HdUiStyle) {
        styleOverride = style
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return
        val tag = saver.`cobblemonsmartphone$getSavedPreferences`()
        val s = style.name.lowercase()
        tag.method_10582(PREF_UI_STYLE, s)
    }

    /**
     * Toggles between PIXEL and HD styles.
     * @return The new style after toggling.
     */
    fun toggleUiStyle(): HdUiStyle {
        // Reads through getUiStyle, so an override set earlier decides the current style before
        // the saved tag does.
        val newStyle = if (getUiStyle() == HdUiStyle.PIXEL) HdUiStyle.HD else HdUiStyle.PIXEL
        setUiStyle(newStyle)
        return newStyle
    }

    /**
     * Returns true if HD style is active.
     */
    fun isHdStyle(): Boolean = getUiStyle() == HdUiStyle.HD

    internal fun resetOverridesForTest() {
        socialHdOverride = null
        scaleOverride = null
        styleOverride = null
    }

    fun isSocialHdEnabled(): Boolean {
        socialHdOverride?.let { return it }
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return false
        val tag = saver.`cobblemonsmartphone$getSavedPreferences`()
        return if (tag.method_10545(PREF_SOCIAL_HD)) tag.method_10577(PREF_SOCIAL_HD) else false
    }

    fun setSocialHdEnabled(enabled: Boolean) {
        socialHdOverride = enabled
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return
        saver.`cobblemonsmartphone$getSavedPreferences`().method_10556(PREF_SOCIAL_HD, enabled)
    }

    fun getUserScale(): Float {
        scaleOverride?.let { return it }
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return 1f
        val tag = saver.`cobblemonsmartphone$getSavedPreferences`()
        val raw = if (tag.method_10545(PREF_HD_SCALE)) tag.method_10583(PREF_HD_SCALE) else 1f
        // A saved value outside the range is clamped here but not snapped to the 0.05 steps that
        // setUserScale applies.
        return raw.coerceIn(0.70f, 1.45f)
    }

    fun setUserScale(scale: Float) {
        // Clamps, then snaps to the nearest 0.05: 1.03 gives 20.6, which rounds to 21, which
        // becomes 1.05; a value of 2.0 clamps to 1.45.
        val clamped = (scale.coerceIn(0.70f, 1.45f) * 20f).roundToInt() / 20f
        scaleOverride = clamped
        val saver = runCatching { class_310.method_1551()?.field_1724 }.getOrNull() as? PreferencesSaver
            ?: return
        saver.`cobblemonsmartphone$getSavedPreferences`().method_10548(PREF_HD_SCALE, clamped)
    }

    fun adjustUserScale(delta: Float): Float {
        val next = getUserScale() + delta
        setUserScale(next)
        // Returns the override just set, so callers get the clamped and snapped value, not next
        // itself.
        return getUserScale()
    }
}
