/*
 * Shows an upgrade item whose display name and tooltip are computed for each stack rather than
 * fixed by the constructor. The name comes from a custom key read from the stack when it differs
 * from upgradeKey. The tooltip shows the capacity that getBatteryExtraCapacity reports for the
 * stack.
 */
package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.upgrade.getBatteryExtraCapacity
import com.selvomex.cobblemon_smartphone.upgrade.getCustomBatteryUpgradeKey

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561

/**
 * バッテリーアップグレードアイテム。
 * ツールチップに追加容量を表示する。
 */
class BatteryUpgradeItem(
    val tier: Int,
    val upgradeKey: String,
    val bonusCapacity: Int,
    properties: class_1792.class_1793 = class_1792.class_1793().method_7889(16)
) : class_1792(properties) {

    // ── 表示名 ────────────────────────────────────────────────────────────

    // カスタムキーが設定されていれば、そのキーの翻訳名を使う
    override fun method_7864(stack: class_1799): class_2561 {
        val customKey = getCustomBatteryUpgradeKey(stack)
        // A null key, or one equal to upgradeKey, falls through to the superclass name, so only a
        // differing key changes the name.
        if (customKey != null && customKey != upgradeKey) {
            // The translation key is the custom key with upgrade.cobblemon_smartphone. in front,
            // so a key of x yields upgrade.cobblemon_smartphone.x.
            return class_2561.method_48321("upgrade.cobblemon_smartphone.$customKey", customKey)
        }
        return super.method_7864(stack)
    }

    // ── ツールチップ ──────────────────────────────────────────────────────

    @Suppress("OVERRIDE_DEPRECATION")
    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltipComponents: MutableList<class_2561>,
        tooltipFlag: class_1836
    ) {
        // Uses the value read from the stack, not bonusCapacity, so two stacks of this item can
        // show different numbers.
        val effectiveBonus = getBatteryExtraCapacity(stack)
        // The %,d pattern groups digits with the default locale's separator, so 10000 appears as
        // 10,000 in an English locale.
        tooltipComponents.add(
            class_2561.method_43469(
                "tooltip.cobblemon_smartphone.battery_upgrade.bonus",
                String.format("%,d", effectiveBonus)
            ).method_27692(class_124.field_1060)
        )
        // This line is added after the bonus line, so it always appears beneath it.
        tooltipComponents.add(
            class_2561.method_43471("tooltip.cobblemon_smartphone.battery_upgrade.usage")
                .method_27692(class_124.field_1063)
        )
    }
}
