package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.upgrade.SmartphoneUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.SmartphoneUpgradeRegistry
import com.selvomex.cobblemon_smartphone.upgrade.getSdCardUpgrade

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561

/**
 * An SD card that carries a [SmartphoneUpgrade].
 *
 * The upgrade key is read from the stack via [getSdCardUpgrade], so a single SD card
 * item works for every upgrade registered in [SmartphoneUpgradeRegistry].
 *
 * The tint colour is picked via [getTintColor], so each upgrade looks visually
 * distinct in the inventory.
 */
class SdCardItem(properties: class_1792.class_1793 = class_1792.class_1793().method_7889(16)) : class_1792(properties) {

    override fun method_7864(stack: class_1799): class_2561 {
        // A stack with no upgrade keeps the plain item name.
        val upgrade = getSdCardUpgrade(stack) ?: return super.method_7864(stack)
        return class_2561.method_43469(
            "item.cobblemon_smartphone.sd_card.named",
            resolveUpgradeLabel(upgrade),
        )
    }

    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltipComponents: MutableList<class_2561>,
        tooltipFlag: class_1836,
    ) {
        val upgrade = getSdCardUpgrade(stack)
        if (upgrade == null) {
            tooltipComponents.add(
                class_2561.method_43471("tooltip.cobblemon_smartphone.sd_card.empty")
                    .method_27692(class_124.field_1080),
            )
            return
        }
        tooltipComponents.add(
            class_2561.method_43469(
                "tooltip.cobblemon_smartphone.sd_card.contains",
                resolveUpgradeLabel(upgrade),
            ).method_27692(class_124.field_1075),
        )
        tooltipComponents.add(
            class_2561.method_43471("tooltip.cobblemon_smartphone.sd_card.usage")
                .method_27692(class_124.field_1063),
        )
    }

    companion object {
        /** Distinct, readable hues cycled across upgrades that aren't registered. */
        private val FALLBACK_PALETTE = intArrayOf(
            0x4FC3F7, // light blue
            0x81C784, // green
            0xFFB74D, // orange
            0xBA68C8, // purple
            0xE57373, // red
            0x4DB6AC, // teal
            0xFFD54F, // amber
            0x7986CB, // indigo
        )

        /**
         * A registered upgrade uses its own displayName. Otherwise a translation key is built from
         * the raw upgrade key, and that key is also passed as the fallback text.
         */
        fun resolveUpgradeLabel(upgradeKey: String): class_2561 {
            return SmartphoneUpgradeRegistry.getUpgradeByNbtKey(upgradeKey)?.displayName
                ?: class_2561.method_48321("upgrade.cobblemon_smartphone.$upgradeKey", upgradeKey)
        }

        /**
         * Returns the opaque ARGB tint colour for the given SD card stack, so each
         * upgrade gets its own colour without needing one texture per upgrade.
         */
        @JvmStatic
        fun getTintColor(stack: class_1799): Int {
            // A stack with no upgrade gets a fixed grey. The literal is above Int's range, so
            // toInt() keeps its bits as a negative Int.
            val upgrade = getSdCardUpgrade(stack) ?: return 0xFFCFD8DC.toInt()
            // An unregistered upgrade picks a stable palette slot from its key. Masking the sign
            // bit keeps the index non-negative, e.g. hash -5 becomes 0x7FFFFFFB, and 0x7FFFFFFB %
            // 8 = 3.
            val accent = SmartphoneUpgradeRegistry.getUpgradeByNbtKey(upgrade)?.accentColor
                ?: FALLBACK_PALETTE[(upgrade.hashCode() and 0x7FFFFFFF) % FALLBACK_PALETTE.size]
            // The alpha is forced to 0xFF and the RGB kept, e.g. accent 0x12345678 becomes
            // 0xFF345678, so the tint is always opaque.
            return (0xFF shl 24) or (accent and 0x00FFFFFF)
        }
    }
}
