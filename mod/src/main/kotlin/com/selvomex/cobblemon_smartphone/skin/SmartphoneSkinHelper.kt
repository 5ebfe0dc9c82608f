/*
 * Works out which skin a smartphone item uses and which models and frame textures to draw for it,
 * and reads and writes skin choices and unlocks in the item's custom data tag. Every resolve
 * function goes through resolveSkin, which falls back from the given stack to a context smartphone
 * and then to the client player's smartphone. It returns the default skin when that chain yields
 * null. A skin's override is used only if the skin supports the current color; otherwise the
 * color's or the theme's own asset is used. The extension functions store the chosen id under a
 * namespaced key, still read an older key, and keep unlocked ids in a nested compound.
 */
package com.selvomex.cobblemon_smartphone.skin

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.theme.SmartphoneThemeHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_2960
import com.selvomex.cobblemon_smartphone.upgrade.hasUpgrade
import net.minecraft.class_2487
import net.minecraft.class_9279
import net.minecraft.class_9334

object SmartphoneSkinHelper {
    const val SKIN_TAG = "cobblemon_smartphone:skin"
    const val SHORT_SKIN_TAG = "smartphone_skin"
    const val UNLOCKED_SKINS_TAG = "cobblemon_smartphone:unlocked_skins"

    /**
     * A non-null stack always wins. The fallbacks are tried only when no stack is passed.
     */
    fun resolveSkin(stack: class_1799?): SmartphoneSkin {
        val smartphone = stack
            ?: SmartphoneHelper.getContextSmartphone()
            ?: SmartphoneThemeHelper.clientPlayerProvider?.invoke()?.let { SmartphoneHelper.getSmartphone(it) }
        return smartphone?.let { it.getSkinId() }?.let(SmartphoneSkinRegistry::getSkin) ?: SmartphoneSkin.DEFAULT
    }

    @JvmStatic
    fun resolveHandModel(stack: class_1799, color: SmartphoneColor, isRotom: Boolean): class_2960 {
        val skin = resolveSkin(stack)
        // When the skin excludes this color, both of its models are ignored and the color's own
        // path is returned.
        if (skin.supportsColor(color)) {
            val override = if (isRotom) skin.rotomModel else skin.handModel
            if (override != null) return override
        }

        return if (isRotom) color.rotomModelPath else color.handModelPath
    }

    @JvmStatic
    fun resolveInventoryModel(stack: class_1799, color: SmartphoneColor): class_2960? {
        val skin = resolveSkin(stack)
        // Null means the skin gives no inventory model for this color, either because it excludes
        // the color or because it sets none.
        return if (skin.supportsColor(color)) skin.inventoryModel else null
    }

    fun resolveFrameTexture(stack: class_1799?, theme: SmartphoneTheme, color: SmartphoneColor): class_2960 {
        val skin = resolveSkin(stack)
        return if (skin.supportsColor(color) && skin.frameTexture != null) skin.frameTexture
        else theme.getFrameTexture(color.smallScreenTexture)
    }

    fun resolveLargeFrameTexture(stack: class_1799?, theme: SmartphoneTheme, color: SmartphoneColor): class_2960 {
        val skin = resolveSkin(stack)
        return if (skin.supportsColor(color) && skin.largeFrameTexture != null) skin.largeFrameTexture
        else theme.getLargeFrameTexture(color.largeScreenTexture)
    }
}

fun class_1799.getSkinId(): String? {
    val tag = this.method_57824(class_9334.field_49628)?.method_57461() ?: return null

    // A missing or blank value counts as absent, so the legacy key is tried next. The namespaced
    // key is read first, so a leftover legacy value is shadowed by it.
    val namespaced = tag.method_10558("cobblemon_smartphone:skin").ifBlank { null }
    if (namespaced != null) return namespaced

    // Fall back to the older, non-namespaced key
    val legacy = tag.method_10558("smartphone_skin").ifBlank { null }
    if (legacy != null) return legacy

    return null
}

fun class_1799.setSkinId(skinId: String?) {
    val customData = this.method_57824(class_9334.field_49628)
    val tag = customData?.method_57461() ?: class_2487()

    // Choosing the default skin is stored as no skin at all. Both keys are removed rather than the
    // default id being written.
    if (skinId.isNullOrBlank() || skinId == "cobblemon_smartphone:default") {
        tag.method_10551("cobblemon_smartphone:skin")
        tag.method_10551("smartphone_skin")
    } else {
        tag.method_10582("cobblemon_smartphone:skin", skinId)
    }

    // When nothing else is left in the tag, the whole custom data component is removed instead of
    // keeping an empty compound.
    if (tag.method_33133()) {
        this.method_57381(class_9334.field_49628)
    } else {
        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }
}

/**
 * Checks run in this order: default skin, unrestricted skin, installed upgrade, currently applied
 * skin, stored unlock list. For example, a locked skin with no requiredUpgrade passes only if it
 * is applied or listed.
 */
fun class_1799.isSkinUnlocked(skin: SmartphoneSkin): Boolean {
    if (skin.id == "cobblemon_smartphone:default") return true
    if (!skin.locked && skin.requiredUpgrade == null) return true
    if (skin.requiredUpgrade != null && hasUpgrade(this, skin.requiredUpgrade)) return true
    if (this.getSkinId() == skin.id) return true

    val customData = this.method_57824(class_9334.field_49628)?.method_57461() ?: return false
    // 10 is the NBT compound tag type
    if (!customData.method_10573("cobblemon_smartphone:unlocked_skins", 10)) return false
    // A skin is unlocked when its id maps to true in the nested compound. A missing id reads as
    // false.
    return customData.method_10562("cobblemon_smartphone:unlocked_skins").method_10577(skin.id)
}

fun class_1799.unlockSkin(skinId: String) {
    // Blank ids and the default id are never recorded, since isSkinUnlocked already accepts the
    // default.
    if (skinId.isBlank() || skinId == "cobblemon_smartphone:default") return

    val customData = this.method_57824(class_9334.field_49628)
    val tag = customData?.method_57461() ?: class_2487()
    // The existing unlock compound is reused so earlier unlocks are kept. The full tag is then
    // written back as new custom data.
    val unlocked = if (tag.method_10573("cobblemon_smartphone:unlocked_skins", 10)) {
        tag.method_10562("cobblemon_smartphone:unlocked_skins")
    } else {
        class_2487()
    }

    unlocked.method_10556(skinId, true)
    tag.method_10566("cobblemon_smartphone:unlocked_skins", unlocked)
    this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
}
