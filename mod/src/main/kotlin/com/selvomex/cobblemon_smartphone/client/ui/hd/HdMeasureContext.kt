package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeColors

/** What measuring needs: the dp-to-pixel [scale] (text metrics depend on it) and the palette. */
data class HdMeasureContext(val scale: Float, val colors: SmartphoneThemeColors)
