package com.selvomex.cobblemon_smartphone.skin

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_2960

object SmartphoneSkinHelper {
    const val SKIN_TAG = "cobblemon_smartphone:skin"
    const val SHORT_SKIN_TAG = "smartphone_skin"
    const val UNLOCKED_SKINS_TAG = "cobblemon_smartphone:unlocked_skins"

    /**
     * Tries the given stack, then the context smartphone, then the client player's smartphone. A
     * missing step or unknown skin id yields DEFAULT, never null.
     */
    fun resolveSkin(stack: class_1799?): SmartphoneSkin {
        val smartphone = stack
            ?: SmartphoneHelper.getContextSmartphone()
            ?: SmartphoneThemeHelper.clientPlayerProvider?.invoke()?.let { SmartphoneHelper.getSmartphone(it) }
        return smartphone?.let(::getSkinId)?.let(SmartphoneSkinRegistry::getSkin) ?: SmartphoneSkin.DEFAULT
    }

    @JvmStatic
    fun resolveHandModel(stack: class_1799, color: SmartphoneColor, isRotom: Boolean): class_2960 {
        val skin = resolveSkin(stack)
        // A skin that rejects this color falls back to the color's own model, even when the skin
        // defines one.
        if (skin.supportsColor(color)) {
            val override = if (isRotom) skin.rotomModel else skin.handModel
            if (override != null) return override
        }

        return if (isRotom) color.getRotomModelPath() else color.getHandModelPath()
    }

    @JvmStatic
    fun resolveInventoryModel(stack: class_1799, color: SmartphoneColor): class_2960? {
        val skin = resolveSkin(stack)
        // Null means no inventory override for this color.
        return if (skin.supportsColor(color)) skin.inventoryModel else null
    }

    fun resolveFrameTexture(stack: class_1799?, theme: SmartphoneTheme, color: SmartphoneColor): class_2960 {
        val skin = resolveSkin(stack)
        // A supporting skin without its own frame texture still gets the theme's texture for this
        // color.
        return if (skin.supportsColor(color) && skin.frameTexture != null) skin.frameTexture
        else theme.getFrameTexture(color.smallScreenTexture)
    }

    fun resolveLargeFrameTexture(stack: class_1799?, theme: SmartphoneTheme, color: SmartphoneColor): class_2960 {
        val skin = resolveSkin(stack)
        return if (skin.supportsColor(color) && skin.largeFrameTexture != null) skin.largeFrameTexture
        else theme.getLargeFrameTexture(color.largeScreenTexture)
    }
}
