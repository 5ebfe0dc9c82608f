package com.selvomex.cobblemon_smartphone.upgrade

import com.selvomex.cobblemon_smartphone.item.BatteryUpgradeItem
import com.selvomex.cobblemon_smartphone.item.SdCardItem
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2519
import net.minecraft.class_9279
import net.minecraft.class_9334

/*
 * Upgrades live in stacks' custom data: a phone lists its installed upgrade keys and its extra
 * battery capacity; an SD card carries the key it installs, a battery item its key and bonus.
 */

private const val UPGRADES_TAG = "cobblemon_smartphone:upgrades"
private const val SD_CARD_UPGRADE_TAG = "cobblemon_smartphone:sd_card_upgrade"
private const val BATTERY_UPGRADE_TAG = "cobblemon_smartphone:battery_upgrade"
private const val BATTERY_CAPACITY_TAG = "cobblemon_smartphone:battery_capacity"
private const val EXTRA_ENERGY_CAPACITY_TAG = "cobblemon_smartphone:extra_energy_capacity"

/** The key of the battery upgrade that only marks the phone, adding no capacity. */
const val BATTERY_UPGRADE_KEY = "upgrade_battery"

/** The stack's custom data, a copy to read or edit. */
internal fun class_1799.customData(): class_2487 = method_57824(class_9334.field_49628)?.method_57461() ?: class_2487()

/** Edits the stack's custom data and stores it back. */
internal fun class_1799.editCustomData(edit: (class_2487) -> Unit) {
    val tag = customData()
    edit(tag)
    method_57379(class_9334.field_49628, class_9279.method_57456(tag))
}

fun getInstalledUpgrades(stack: class_1799): List<String> {
    val list = stack.customData().method_10554(UPGRADES_TAG, 8)
    return (0 until list.size).map { list.method_10608(it) }
}

fun hasUpgrade(stack: class_1799, key: String): Boolean = key in getInstalledUpgrades(stack)

@JvmName("hasUpgradeOn")
fun class_1799.hasUpgrade(key: String): Boolean = hasUpgrade(this, key)

fun addUpgrade(stack: class_1799, key: String) {
    if (hasUpgrade(stack, key)) return
    stack.editCustomData { tag ->
        val list = tag.method_10554(UPGRADES_TAG, 8)
        list.add(class_2519.method_23256(key))
        tag.method_10566(UPGRADES_TAG, list)
    }
}

@JvmName("addUpgradeTo")
fun class_1799.addUpgrade(key: String) = addUpgrade(this, key)

/** The upgrade key an SD card carries, or null for a blank card or another item. */
fun getSdCardUpgrade(stack: class_1799): String? {
    if (stack.method_7909() !is SdCardItem) return null
    return stack.customData().method_10558(SD_CARD_UPGRADE_TAG).takeIf { it.isNotBlank() }
}

fun setSdCardUpgrade(stack: class_1799, key: String) = stack.editCustomData { it.method_10582(SD_CARD_UPGRADE_TAG, key) }

fun isSdCardFor(stack: class_1799, key: String): Boolean = getSdCardUpgrade(stack) == key

@JvmName("isSdCardForKey")
fun class_1799.isSdCardFor(key: String): Boolean = isSdCardFor(this, key)

/** A battery stack's own key, when it differs from its item's. */
fun getCustomBatteryUpgradeKey(stack: class_1799): String? =
    stack.customData().method_10558(BATTERY_UPGRADE_TAG).takeIf { it.isNotBlank() }

fun isBatteryUpgradeFor(stack: class_1799, key: String): Boolean {
    val item = stack.method_7909() as? BatteryUpgradeItem ?: return false
    return (getCustomBatteryUpgradeKey(stack) ?: item.upgradeKey) == key
}

fun isBatteryUpgradeKey(key: String): Boolean = key == BATTERY_UPGRADE_KEY

/** The capacity a battery stack adds: its own value, else its item's bonus. */
fun getBatteryExtraCapacity(stack: class_1799): Int {
    val tag = stack.customData()
    if (tag.method_10545(BATTERY_CAPACITY_TAG)) return tag.method_10550(BATTERY_CAPACITY_TAG)
    return (stack.method_7909() as? BatteryUpgradeItem)?.bonusCapacity ?: 0
}

fun getExtraEnergyCapacity(phone: class_1799): Int = phone.customData().method_10550(EXTRA_ENERGY_CAPACITY_TAG)

fun addExtraEnergyCapacity(phone: class_1799, amount: Int) =
    phone.editCustomData { it.method_10569(EXTRA_ENERGY_CAPACITY_TAG, getExtraEnergyCapacity(phone) + amount) }
