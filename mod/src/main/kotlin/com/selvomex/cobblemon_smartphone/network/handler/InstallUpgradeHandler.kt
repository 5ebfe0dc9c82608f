/*
 * Server side of installing a smartphone upgrade. It checks the requested key, finds the target
 * phone and the item that supplies the upgrade, consumes one of that item, and records the upgrade
 * on the phone. It then reports back with an InstallUpgradeResultPacket. Battery and app store
 * upgrades share one path, split by isBatteryInstall: batteries come from battery items and may
 * add energy capacity, while app store upgrades come from matching SD cards and can be disabled by
 * config. Every failure returns before anything is consumed or changed.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradePacket
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradeResultPacket
import com.selvomex.cobblemon_smartphone.upgrade.addExtraEnergyCapacity
import com.selvomex.cobblemon_smartphone.upgrade.addUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.getBatteryExtraCapacity
import com.selvomex.cobblemon_smartphone.upgrade.hasUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.isBatteryUpgradeFor
import com.selvomex.cobblemon_smartphone.upgrade.isBatteryUpgradeKey
import com.selvomex.cobblemon_smartphone.upgrade.isSdCardFor
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

object InstallUpgradeHandler : ServerNetworkPacketHandler<InstallUpgradePacket> {

    /**
     * Each outcome records whether it counts as a success and which translation key the client
     * shows for it.
     */
    enum class InstallOutcome(val success: Boolean, val messageKey: String) {
        INSTALLED(
            true,
            "message.cobblemon_smartphone.app_store.installed"
        ),
        BATTERY_INSTALLED(
            true,
            "message.cobblemon_smartphone.battery.installed"
        ),
        INVALID_UPGRADE(
            false,
            "message.cobblemon_smartphone.app_store.invalid_upgrade"
        ),
        NO_SMARTPHONE(
            false,
            "message.cobblemon_smartphone.app_store.no_smartphone"
        ),
        ALREADY_INSTALLED(
            false,
            "message.cobblemon_smartphone.app_store.already_installed"
        ),
        BATTERY_ALREADY_INSTALLED(
            false,
            "message.cobblemon_smartphone.battery.already_installed"
        ),
        MISSING_SD_CARD(
            false,
            "message.cobblemon_smartphone.app_store.missing_sd_card"
        ),
        MISSING_BATTERY_ITEM(
            false,
            "message.cobblemon_smartphone.battery.missing_item"
        )
    }

    override fun handle(
        packet: InstallUpgradePacket,
        server: MinecraftServer,
        player: class_3222
    ) {
        server.execute {
            // The key is trimmed before every use, including the echo in the result, so "  camera
            // " becomes "camera". An empty key or one over 128 characters is rejected as
            // INVALID_UPGRADE.
            val key = packet.upgradeKey.trim()
            if (key.isEmpty() || key.length > 128) {
                InstallUpgradeResultPacket(
                    upgradeKey = key,
                    success = false,
                    messageKey = InstallOutcome.INVALID_UPGRADE.messageKey
                ).sendToPlayer(player)
                return@execute
            }

            val batteryItem = findMatchingBatteryItem(player, key)
            // A battery install is detected either by a held item matching the key or by the key
            // itself being a battery upgrade key. Only non-battery installs depend on the app
            // store flag.
            val isBatteryInstall = batteryItem != null || isBatteryUpgradeKey(key)
            if (!isBatteryInstall && !CobblemonSmartphone.config.features.enableAppStore) {
                InstallUpgradeResultPacket(
                    upgradeKey = key,
                    success = false,
                    messageKey = InstallOutcome.INVALID_UPGRADE.messageKey
                ).sendToPlayer(player)
                return@execute
            }

            val phone = resolveTargetSmartphone(player)
            if (phone == null) {
                InstallUpgradeResultPacket(
                    upgradeKey = key,
                    success = false,
                    messageKey = InstallOutcome.NO_SMARTPHONE.messageKey
                ).sendToPlayer(player)
                return@execute
            }

            // The duplicate check comes before the source item is located, so re-requesting an
            // installed upgrade costs nothing. It reports the battery or app store variant of
            // already installed.
            if (hasUpgrade(phone, key)) {
                InstallUpgradeResultPacket(
                    upgradeKey = key,
                    success = false,
                    messageKey = if (isBatteryInstall) {
                        InstallOutcome.BATTERY_ALREADY_INSTALLED.messageKey
                    } else {
                        InstallOutcome.ALREADY_INSTALLED.messageKey
                    }
                ).sendToPlayer(player)
                return@execute
            }

            // Battery installs reuse the item found earlier. If the key is a battery key but no
            // matching item is held, srcItem is null and MISSING_BATTERY_ITEM is sent.
            val srcItem = when {
                isBatteryInstall -> batteryItem
                else -> findMatchingSdCard(player, key)
            }

            if (srcItem == null) {
                InstallUpgradeResultPacket(
                    upgradeKey = key,
                    success = false,
                    messageKey = if (isBatteryInstall) {
                        InstallOutcome.MISSING_BATTERY_ITEM.messageKey
                    } else {
                        InstallOutcome.MISSING_SD_CARD.messageKey
                    }
                ).sendToPlayer(player)
                return@execute
            }

            // Extra capacity comes from the item only when the key is not itself a battery upgrade
            // key. If the item reports 500, the phone gains 500 and the result carries 500;
            // anything not above zero installs without touching energy. The value is read before
            // the consume step changes the same stack.
            val addedCapacity = if (isBatteryInstall && !isBatteryUpgradeKey(key)) {
                getBatteryExtraCapacity(srcItem)
            } else {
                0
            }

            // Consume 1 item from the matching upgrade source.
            if (!player.method_31549().field_7477) {
                srcItem.method_7934(1)
            }
            addUpgrade(phone, key)
            if (addedCapacity > 0) {
                addExtraEnergyCapacity(phone, addedCapacity)
            }
            // These calls come after both the item and the phone stack have changed, so whatever
            // they propagate reflects the final state.
            player.method_31548().method_5431()
            player.field_7498.method_7623()
            player.field_7512.method_7623()

            player.method_37908().method_8396(
                null,
                player.method_24515(),
                class_3417.field_14627,
                class_3419.field_15248,
                0.7f,
                1.25f
            )

            InstallUpgradeResultPacket(
                upgradeKey = key,
                success = true,
                messageKey = if (isBatteryInstall) {
                    InstallOutcome.BATTERY_INSTALLED.messageKey
                } else {
                    InstallOutcome.INSTALLED.messageKey
                },
                addedCapacity = addedCapacity
            ).sendToPlayer(player)
        }
    }

    /**
     * Returns the first SmartphoneItem stack found, or null if there is none. It checks, in order,
     * the method_6047 stack, the off-hand stack, the stack from SmartphoneHelper.getSmartphoneImpl
     * when that hook is set, and the first match in field_7547. A candidate that is not a
     * SmartphoneItem falls through to the next.
     */
    internal fun resolveTargetSmartphone(player: class_1657): class_1799? {
        player.method_6047()?.let { stack ->
            if (stack.method_7909() is SmartphoneItem) return stack
        }
        player.method_6079()?.let { stack ->
            if (stack.method_7909() is SmartphoneItem) return stack
        }
        SmartphoneHelper.getSmartphoneImpl?.invoke(player)?.let { stack ->
            if (stack.method_7909() is SmartphoneItem) return stack
        }
        return player.method_31548().field_7547.firstOrNull { it.method_7909() is SmartphoneItem }
    }

    /**
     * Scans field_7547 first and checks the off-hand only if nothing there matches. It returns the
     * live stack, so the caller's consume step shrinks the player's own item.
     */
    internal fun findMatchingSdCard(player: class_1657, upgradeKey: String): class_1799? {
        val inMain = player.method_31548().field_7547.firstOrNull { isSdCardFor(it, upgradeKey) }
        if (inMain != null) return inMain

        val offHand = player.method_6079()
        if (isSdCardFor(offHand, upgradeKey)) return player.method_6079()

        return null
    }

    /**
     * Uses the same search order as findMatchingSdCard, but with isBatteryUpgradeFor. handle calls
     * it before any other check to decide isBatteryInstall.
     */
    internal fun findMatchingBatteryItem(player: class_1657, upgradeKey: String): class_1799? {
        val inMain = player.method_31548().field_7547.firstOrNull { isBatteryUpgradeFor(it, upgradeKey) }
        if (inMain != null) return inMain

        val offHand = player.method_6079()
        if (isBatteryUpgradeFor(offHand, upgradeKey)) return player.method_6079()

        return null
    }
}
