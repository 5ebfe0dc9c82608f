/*
 * Shows the phone's app store, listing upgrades the player can install and letting them install
 * any they hold an SD card for. Each call to buildContent rebuilds the list through
 * collectStoreEntries, which merges registry app upgrades, datapack actions and carried SD cards
 * into StoreEntry values. It then filters and sorts them by the selected tab and renders each one
 * with buildAppCard. An install click sets pendingInstallKey and sends InstallUpgradePacket. The
 * result reaches onInstallResult, which clears that key, records a success in installedThisSession
 * and on the known phone stacks, and shows a toast.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.ModChecker
import com.selvomex.cobblemon_smartphone.actions.AppStoreAction
import com.selvomex.cobblemon_smartphone.api.DatapackAction
import com.selvomex.cobblemon_smartphone.api.SmartphoneActionRegistry
import com.selvomex.cobblemon_smartphone.client.ui.hd.ButtonNode
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdAlign
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdBuilder
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdColorSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdIconAtlas
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdPhoneScreen
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdSizeSpec
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdStateStore
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdTextLayout
import com.selvomex.cobblemon_smartphone.client.ui.hd.HdUiStyle
import com.selvomex.cobblemon_smartphone.client.ui.hd.TabsNode
import com.selvomex.cobblemon_smartphone.item.SdCardItem
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.network.packet.InstallUpgradePacket
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import com.selvomex.cobblemon_smartphone.upgrade.SmartphoneUpgradeRegistry
import com.selvomex.cobblemon_smartphone.upgrade.addUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.getSdCardUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.hasUpgrade
import com.selvomex.cobblemon_smartphone.upgrade.isSdCardFor
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_1657
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * The colour and the optional stack, scale and style go straight to HdPhoneScreen, together with
 * the store's translated title.
 */
class AppStoreScreen(
    color: SmartphoneColor,
    smartphoneStack: class_1799? = null,
    scaleOverride: Float? = null,
    styleOverride: HdUiStyle? = null
) : HdPhoneScreen(color, smartphoneStack, class_2561.method_43471("cobblemon_smartphone.screen.app_store"), scaleOverride, styleOverride) {

    /**
     * The store asks the base screen for the large viewport and for the bezel back button, battery
     * and badge.
     */
    override val viewportMode: HdPhoneScreen.ViewportMode = HdPhoneScreen.ViewportMode.Large
    override val showBezelBackButton: Boolean = true
    override val showBezelBattery: Boolean = true
    override val showBezelHdBadge: Boolean = true

    /**
     * These names double as the tab ids passed to builder.tabs and are parsed back with valueOf,
     * so a renamed constant must keep matching its TabItem id.
     */
    enum class StoreTab { ALL, READY, INSTALLED }

    /**
     * Holds the data for one card. actionId is null for entries found only through an SD card.
     * isInstalled and hasSdCard are captured when the entry is collected, so they only change on
     * the next buildContent.
     */
    private data class StoreEntry(
        val upgradeKey: String,
        val actionId: String?,
        val title: String,
        val description: String,
        val iconTexture: class_2960,
        val isInstalled: Boolean,
        val hasSdCard: Boolean,
    )

    /**
     * The tab and install state are kept on this screen instance, so opening a new store screen
     * starts again on ALL with nothing pending.
     */
    private var currentTab: StoreTab = StoreTab.ALL
    /**
     * Null means no install request is waiting for a result.
     */
    private var pendingInstallKey: String? = null
    private val installedThisSession: MutableSet<String> = mutableSetOf()

    /**
     * Resolves a translation key to its display string at the moment of the call.
     */
    private fun tr(key: String): String = class_2561.method_43471(key).string

    /**
     * Each read returns the stack found by resolveSmartphone, or the constructor's stack when that
     * finds none.
     */
    private val activeSmartphone: class_1799?
        get() = SmartphoneBatteryRenderer.resolveSmartphone(smartphoneStack) ?: smartphoneStack

    /**
     * Back goes to the main phone screen with the same colour and the current phone stack.
     */
    override fun onBackPressed() {
        class_310.method_1551().method_1507(SmartphoneScreen(color, activeSmartphone))
    }

    /**
     * Handles the result of an install request. messageKey is translated for the toast whether or
     * not the install succeeded.
     */
    fun onInstallResult(upgradeKey: String, success: Boolean, messageKey: String) {
        // Only the install this screen is waiting on clears the pending state, so a result for
        // some other key leaves the current card's button disabled.
        if (pendingInstallKey == upgradeKey) pendingInstallKey = null
        if (success) {
            // isInstalled checks this set first, so the card shows as installed even if none of
            // the stacks below reflect the upgrade yet.
            installedThisSession += upgradeKey
            // Record the upgrade on every phone stack this screen knows about
            val targets = listOfNotNull(activeSmartphone, smartphoneStack, SmartphoneHelper.getContextSmartphone())
            // The same stack can appear more than once in targets, for example when
            // activeSmartphone falls back to smartphoneStack, so the hasUpgrade check stops the
            // key from being added twice.
            for (stack in targets) {
                if (!stack.hasUpgrade(upgradeKey)) stack.addUpgrade(upgradeKey)
            }
        }
        // Both the toast kind and its icon follow success.
        showToast(
            class_2561.method_43471(messageKey).string,
            if (success) HdStateStore.ToastKind.SUCCESS else HdStateStore.ToastKind.ERROR,
            if (success) HdIconAtlas.Icon.CHECK else HdIconAtlas.Icon.WARNING,
        )
    }

    /**
     * The header counts are taken over all entries, not just the current tab. For example, five
     * entries with two installed and one uninstalled holding an SD card give subtitle arguments 2,
     * 5 and 1.
     */
    override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
        val player = class_310.method_1551().field_1724
        val phone = activeSmartphone
        // Entries are collected again on every build, so inventory or phone changes show up the
        // next time content is built.
        val allEntries = collectStoreEntries(player, phone)
        val installedCount = allEntries.count { it.isInstalled }
        // This uses the same test as the READY tab filter below, so the count matches that tab's
        // contents.
        val readyCount = allEntries.count { !it.isInstalled && it.hasSdCard }
        // The subtitle arguments are installed count, total entries and ready count, in that
        // order.
        val subtitle = class_2561.method_43469("cobblemon_smartphone.app_store.subtitle", installedCount, allEntries.size, readyCount).string
        builder.appHeader(tr("cobblemon_smartphone.screen.app_store"), subtitle, HdIconAtlas.Icon.SPARKLES, HdColorSpec.Token("primary"))

        val visibleEntries = when (currentTab) {
            // Cards with an SD card come first, then uninstalled before installed, then by title.
            StoreTab.ALL -> allEntries.sortedWith(compareByDescending<StoreEntry> { it.hasSdCard }.thenBy { it.isInstalled }.thenBy { it.title })
            StoreTab.READY -> allEntries.filter { !it.isInstalled && it.hasSdCard }.sortedBy { it.title }
            StoreTab.INSTALLED -> allEntries.filter { it.isInstalled }.sortedBy { it.title }
        }

        // The scroll id includes the tab name, so each tab has a distinct scroll node.
        builder.scroll("app_store_scroll_${currentTab.name}", gap = 6f, padding = com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding.symmetric(7f, 5f)) { body ->
            if (visibleEntries.isEmpty()) {
                // Each tab has its own empty message, and only READY adds a hint line below it.
                val key = when (currentTab) {
                    StoreTab.ALL -> "cobblemon_smartphone.app_store.empty.all"
                    StoreTab.READY -> "cobblemon_smartphone.app_store.empty.ready"
                    StoreTab.INSTALLED -> "cobblemon_smartphone.app_store.empty.installed"
                }
                val sub = if (currentTab == StoreTab.READY) tr("cobblemon_smartphone.app_store.empty.ready_hint") else null
                body.emptyState(tr(key), sub, HdIconAtlas.Icon.SPARKLES)
            } else {
                visibleEntries.forEach { entry ->
                    buildAppCard(body, theme, entry)
                }
            }
        }

        // The tab dock is added after the scroll. Selecting the tab that is already active neither
        // plays a sound nor changes state.
        builder.tabs(
            items = listOf(
                TabsNode.TabItem("ALL", tr("cobblemon_smartphone.app_store.tab.all"), HdIconAtlas.Icon.FEED),
                TabsNode.TabItem("READY", tr("cobblemon_smartphone.app_store.tab.ready"), HdIconAtlas.Icon.PLUS),
                TabsNode.TabItem("INSTALLED", tr("cobblemon_smartphone.app_store.tab.installed"), HdIconAtlas.Icon.CHECK),
            ),
            selectedId = currentTab.name,
            style = TabsNode.Style.FLOATING_DOCK,
            onSelect = { id ->
                val next = StoreTab.valueOf(id)
                if (currentTab != next) {
                    playClickSound()
                    currentTab = next
                }
            }
        )
    }

    /**
     * The card's state is chosen in a fixed order: installed, then SD card ready, then SD card
     * required. An installed upgrade shows as installed even if the player also holds its SD card.
     */
    private fun buildAppCard(body: HdBuilder, theme: SmartphoneTheme, entry: StoreEntry) {
        // While pending, the install button shows "..." and is disabled until onInstallResult
        // arrives for this key.
        val isPending = pendingInstallKey == entry.upgradeKey

        body.card(gap = 0f, padding = com.selvomex.cobblemon_smartphone.client.ui.hd.HdPadding.symmetric(8f, 6f), radiusDp = 10f, elevation = 4f) { card ->
            card.row(gap = 8f, align = HdAlign.CENTER, width = HdSizeSpec.Fill) { row ->
                row.appIcon(theme, entry.actionId, entry.iconTexture, 30f, if (entry.isInstalled || entry.hasSdCard) 1f else 0.6f)

                row.column(gap = 2f, width = HdSizeSpec.Weight(1f)) { info ->
                    info.text(entry.title, 9.4f, HdTextLayout.Weight.BOLD, HdColorSpec.Token("text_dark"))
                    // A blank description is skipped, so the card has no empty text line.
                    if (entry.description.isNotBlank()) {
                        info.text(entry.description, 7.4f, color = HdColorSpec.Token("text_dark_muted"), wrap = true) {
                            width = HdSizeSpec.Fill
                        }
                    }

                    // The status text and its colour use the same order of cases as the button
                    // below, so all three always agree.
                    val statusText = when {
                        entry.isInstalled -> tr("cobblemon_smartphone.app_store.status.installed")
                        entry.hasSdCard -> tr("cobblemon_smartphone.app_store.status.sd_ready")
                        else -> tr("cobblemon_smartphone.app_store.status.sd_required")
                    }
                    val statusColor = when {
                        // Installed status uses a fixed green whatever the theme.
                        entry.isInstalled -> HdColorSpec.Fixed(0xFF2E7D32.toInt())
                        entry.hasSdCard -> HdColorSpec.Token("primary")
                        else -> HdColorSpec.Token("text_dark_muted")
                    }
                    info.text(statusText, 7.2f, HdTextLayout.Weight.MEDIUM, color = statusColor)
                }

                // The installed button is disabled and its click does nothing, so it only shows
                // state.
                if (entry.isInstalled) {
                    row.button(
                        tr("cobblemon_smartphone.app_store.button.installed"),
                        HdIconAtlas.Icon.CHECK,
                        ButtonNode.Variant.SURFACE,
                        7.8f,
                        7f,
                        false,
                        { },
                    ) {
                        iconSizeDp = 9f
                        padding = HdPadding.symmetric(7f, 4f)
                    }
                } else if (entry.hasSdCard) {
                    // This is the only button that is enabled, and only while no result is pending
                    // for this key.
                    row.button(
                        if (isPending) "..." else tr("cobblemon_smartphone.app_store.button.install"),
                        HdIconAtlas.Icon.PLUS,
                        ButtonNode.Variant.PRIMARY,
                        7.8f,
                        7f,
                        !isPending,
                        {
                            playClickSound()
                            // The key is set before sending so a second click can't resend it.
                            // Only one key is tracked, so starting another install replaces it.
                            pendingInstallKey = entry.upgradeKey
                            InstallUpgradePacket(entry.upgradeKey).sendToServer()
                        },
                    ) {
                        iconSizeDp = 9f
                        padding = HdPadding.symmetric(7f, 4f)
                    }
                } else {
                    // Without an SD card the button is disabled and shows a lock, with slightly
                    // smaller text and horizontal padding than the other states.
                    row.button(
                        tr("cobblemon_smartphone.app_store.button.need_sd"),
                        HdIconAtlas.Icon.LOCK,
                        ButtonNode.Variant.SURFACE,
                        7.6f,
                        7f,
                        false,
                        { },
                    ) {
                        iconSizeDp = 9f
                        padding = HdPadding.symmetric(6f, 4f)
                    }
                }
            }
        }
    }

    /**
     * Entries come from three sources in order: registry app upgrades, then datapack actions, then
     * SD cards the player carries. The LinkedHashMap keeps that order, and the first source to
     * claim a key wins.
     */
    private fun collectStoreEntries(player: class_1657?, phone: class_1799?): List<StoreEntry> {
        // Keyed by upgrade key, so each upgrade gets at most one card.
        val entries = LinkedHashMap<String, StoreEntry>()

        // An upgrade is skipped only when it names a required mod that isn't loaded. A null
        // requiredModId keeps it.
        SmartphoneUpgradeRegistry.getAppUpgrades().forEach { upgrade ->
            if (upgrade.requiredModId?.let { ModChecker.isModLoaded(it) } == false) return@forEach
            // When the upgrade has no action id, or the id isn't registered, the title falls back
            // to the SD card label and the icon falls back to the store's own texture.
            val action = upgrade.actionId?.let(SmartphoneActionRegistry::getActionById)
            entries[upgrade.nbtKey] = StoreEntry(
                upgradeKey = upgrade.nbtKey,
                actionId = upgrade.actionId,
                title = action?.displayName?.string ?: SdCardItem.resolveUpgradeLabel(upgrade.nbtKey).string,
                description = class_2561.method_48321("cobblemon_smartphone.app_store.desc.${upgrade.nbtKey}", "").string,
                iconTexture = action?.texture ?: AppStoreAction.texture,
                isInstalled = phone.isInstalled(upgrade.nbtKey, upgrade.actionId),
                hasSdCard = player?.playerHasSdCard(upgrade.nbtKey) == true,
            )
        }

        // Only datapack actions with a non-blank requireUpgrade are used, and the key is trimmed,
        // so " camera " becomes "camera".
        SmartphoneActionRegistry.getAllActions()
            .filterIsInstance<DatapackAction>()
            .mapNotNull { action ->
                val key = action.requireUpgrade?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                // As with registry upgrades, the action is dropped only when it names a mod that
                // isn't loaded.
                if (action.requireMod?.let(ModChecker::isModLoaded) == false) return@mapNotNull null
                // Keys already registered as app upgrades keep their registry entry.
                if (entries.containsKey(key)) return@mapNotNull null
                // The whole mapNotNull runs before any insert, so two datapack actions sharing a
                // key both pass the containsKey check. The putIfAbsent below then keeps the first
                // of them.
                StoreEntry(
                    upgradeKey = key,
                    actionId = action.id,
                    title = action.displayName.string,
                    description = class_2561.method_48321("cobblemon_smartphone.app_store.desc.$key", "").string,
                    iconTexture = action.texture,
                    isInstalled = phone.isInstalled(key, action.id),
                    hasSdCard = player?.playerHasSdCard(key) == true,
                )
            }
            .forEach { entries.putIfAbsent(it.upgradeKey, it) }

        // SD cards for upgrades no registry or datapack knows still get a card. They have no
        // action, so they use the store's own icon.
        player?.let {
            (it.method_31548().field_7547 + listOf(it.method_6079())).forEach { stack ->
                if (stack.method_7909() !is SdCardItem) return@forEach
                // SD cards that carry no upgrade key are skipped.
                val key = getSdCardUpgrade(stack) ?: return@forEach
                // A key already claimed by a registry upgrade or datapack action keeps that entry,
                // even if the player holds its card.
                if (entries.containsKey(key)) return@forEach
                // hasSdCard is true here by construction, since the entry comes from a card in the
                // player's inventory.
                entries[key] = StoreEntry(
                    upgradeKey = key,
                    actionId = null,
                    title = SdCardItem.resolveUpgradeLabel(key).string,
                    description = class_2561.method_48321("cobblemon_smartphone.app_store.desc.$key", "").string,
                    iconTexture = AppStoreAction.texture,
                    isInstalled = phone.isInstalled(key, null),
                    hasSdCard = true,
                )
            }
        }

        // Values come back in insertion order, which the READY and INSTALLED tabs replace by
        // sorting on title.
        return entries.values.toList()
    }

    /**
     * An upgrade counts as installed if it was installed this session, or its action is listed in
     * the config's ignoreUpgrades, or the phone has it. A null phone only passes through the first
     * two checks.
     */
    private fun class_1799?.isInstalled(upgradeKey: String, actionId: String?): Boolean {
        // The session set is checked first, so a reported success counts even before the phone's
        // own data shows the upgrade.
        if (upgradeKey in installedThisSession) return true
        // The config check applies only to entries with an action id, so SD-only entries never
        // pass through it.
        if (actionId != null && actionId in CobblemonSmartphone.config.ignoreUpgrades) return true
        return this?.hasUpgrade(upgradeKey) == true
    }

    /**
     * Both checks delegate to isSdCardFor, so which card matches which key is decided there.
     */
    private fun class_1657.playerHasSdCard(upgradeKey: String): Boolean {
        // Only the main inventory list and the off-hand stack are searched.
        return method_31548().field_7547.any { it.isSdCardFor(upgradeKey) } || method_6079().isSdCardFor(upgradeKey)
    }
}
