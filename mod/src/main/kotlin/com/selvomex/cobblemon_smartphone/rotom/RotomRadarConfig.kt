/*
 * Holds the Rotom radar settings and its list of RotomTarget entries, and converts them to and
 * from a tag. toTag writes each setting under its own key, plus a "targets" list built with
 * RotomTarget.toTag. fromTag reverses this and gives any absent key its default, so partial or
 * older tags still load. One int holds the display mode, and three derived flags read it.
 */
package com.selvomex.cobblemon_smartphone.rotom

import net.minecraft.class_2487
import net.minecraft.class_2499

data class RotomRadarConfig(
    var enabled: Boolean = true,
    var shinyAlert: Boolean = true,
    var targetAlert: Boolean = true,
    var soundAlert: Boolean = true,
    val targets: MutableList<RotomTarget> = mutableListOf(),
    var autoScanPokedex: Boolean = true,
    var language: String = "en",
    var scanDisplayMode: Int = DISPLAY_FULL,
    var hudTracker: Boolean = true,
    var invertCameraDirection: Boolean = false,
    var autoAdjustDirection: Boolean = true,
) {
    /**
     * For a mode in 0..2, exactly one of these three flags is true; a value set outside that range
     * makes all three false.
     */
    val showCuriosityText: Boolean get() = scanDisplayMode == DISPLAY_FULL

    val isBriefMode: Boolean get() = scanDisplayMode == DISPLAY_BRIEF
    val isSilentMode: Boolean get() = scanDisplayMode == DISPLAY_NONE

    fun toTag(): class_2487 = class_2487().apply {
        method_10556("enabled", enabled)
        method_10556("shinyAlert", shinyAlert)
        method_10556("targetAlert", targetAlert)
        method_10556("soundAlert", soundAlert)
        method_10556("autoScanPokedex", autoScanPokedex)
        method_10582("language", language)
        method_10569("scanDisplayMode", scanDisplayMode)
        method_10556("hudTracker", hudTracker)
        method_10556("invertCameraDirection", invertCameraDirection)
        method_10556("autoAdjustDirection", autoAdjustDirection)
        // The list is written even when targets is empty and keeps its order, which fromTag
        // restores index by index.
        val targetsTag = class_2499()
        targets.forEach { targetsTag.add(it.toTag()) }
        method_10566("targets", targetsTag)
    }

    companion object {
        const val DISPLAY_FULL = 0
        const val DISPLAY_BRIEF = 1
        const val DISPLAY_NONE = 2

        fun fromTag(tag: class_2487): RotomRadarConfig {
            // Older saves stored a "showCuriosityText" flag instead of a display mode
            val displayMode = when {
                // A stored mode is clamped, so 5 loads as DISPLAY_NONE and -1 as DISPLAY_FULL;
                // this key wins when both keys are present.
                tag.method_10545("scanDisplayMode") -> tag.method_10550("scanDisplayMode").coerceIn(DISPLAY_FULL, DISPLAY_NONE)
                // The legacy flag maps only to full or brief, never to DISPLAY_NONE.
                tag.method_10545("showCuriosityText") -> if (tag.method_10577("showCuriosityText")) DISPLAY_FULL else DISPLAY_BRIEF
                else -> DISPLAY_FULL
            }
            // Each flag defaults to true when its key is absent, except invertCameraDirection,
            // whose && gives false; language falls back to "en".
            val config = RotomRadarConfig(
                enabled = if (tag.method_10545("enabled")) tag.method_10577("enabled") else true,
                shinyAlert = if (tag.method_10545("shinyAlert")) tag.method_10577("shinyAlert") else true,
                targetAlert = if (tag.method_10545("targetAlert")) tag.method_10577("targetAlert") else true,
                soundAlert = if (tag.method_10545("soundAlert")) tag.method_10577("soundAlert") else true,
                autoScanPokedex = if (tag.method_10545("autoScanPokedex")) tag.method_10577("autoScanPokedex") else true,
                language = if (tag.method_10545("language")) tag.method_10558("language") else "en",
                scanDisplayMode = displayMode,
                hudTracker = if (tag.method_10545("hudTracker")) tag.method_10577("hudTracker") else true,
                invertCameraDirection = tag.method_10545("invertCameraDirection") && tag.method_10577("invertCameraDirection"),
                autoAdjustDirection = if (tag.method_10545("autoAdjustDirection")) tag.method_10577("autoAdjustDirection") else true,
            )
            // 9 = list tag, 10 = compound tag
            if (tag.method_10573("targets", 9)) {
                val targetsTag = tag.method_10554("targets", 10)
                // Targets are appended to the list the constructor created, so a tag without a
                // "targets" list yields an empty one.
                for (i in 0 until targetsTag.size) {
                    config.targets.add(RotomTarget.fromTag(targetsTag.method_10602(i)))
                }
            }
            return config
        }
    }
}
