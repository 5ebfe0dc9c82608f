package com.selvomex.cobblemon_smartphone.theme

import net.minecraft.class_2960

/**
 * Holds all customizable UI element textures for a theme
 */
data class SmartphoneThemeElements(
    val homeButton: class_2960? = null,
    val prevButton: class_2960? = null,
    val nextButton: class_2960? = null,
    val settingsButton: class_2960? = null,
    val dragHandle: class_2960? = null,
    val viewSelect: class_2960? = null,
    val socialPokeball: class_2960? = null
)
