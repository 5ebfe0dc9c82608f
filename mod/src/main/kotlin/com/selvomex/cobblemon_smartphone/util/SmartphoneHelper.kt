package com.selvomex.cobblemon_smartphone.util

import com.cobblemon.mod.common.pokemon.Pokemon
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.upgrade.hasUpgrade

import net.minecraft.class_1657
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_5455
import net.minecraft.class_9279
import net.minecraft.class_9282
import net.minecraft.class_9334

/**
 * Smartphone utility class.
 * Provides methods for finding and managing smartphones.
 */
object SmartphoneHelper {
    /**
     * While this is null, every compat lookup step in this object is skipped.
     */
    var getSmartphoneImpl: ((class_1657) -> class_1799?)? = null

    /** Set during smartphone context so getSmartphone can return the correct phone when it is not in hand. */
    @JvmField
    var contextSmartphone: class_1799? = null

    /** Color of the smartphone in the current context. */
    @JvmField
    var contextColor: SmartphoneColor? = null

    fun getContextSmartphone(): class_1799? = contextSmartphone
    fun setContextSmartphone(stack: class_1799?) { contextSmartphone = stack }
    fun getContextColor(): SmartphoneColor? = contextColor
    fun setContextColor(color: SmartphoneColor?) { contextColor = color }

    /** Forgets the phone context, as when leaving a server. */
    fun clearClientContext() {
        contextSmartphone = null
        contextColor = null
    }

    /** Whether Rotom is enabled: the server's synced setting on the client, the config on the server. */
    fun isRotomEnabled(isClient: Boolean): Boolean =
        if (isClient) RotomScannerClientState.clientConfig.enableRotom else CobblemonSmartphone.config.features.enableRotom

    // The stack helpers below in the form most callers use, with the stack first.
    fun getAccessoryDyeColor(stack: class_1799, defaultColor: class_1767 = class_1767.field_7954) = stack.getAccessoryDyeColor(defaultColor)
    fun getRibbonDyeColor(stack: class_1799) = stack.getRibbonDyeColor()
    fun getBowtieDyeColor(stack: class_1799) = stack.getBowtieDyeColor()
    fun setAccessoryDyeColor(stack: class_1799, color: class_1767?) = stack.setAccessoryDyeColor(color)
    fun isRotomPhone(stack: class_1799) = stack.isRotomPhone()
    fun setRotomPhone(stack: class_1799, isRotom: Boolean = true) = stack.setRotomPhone(isRotom)
    fun saveFusedPokemon(stack: class_1799, pokemon: Pokemon, registryAccess: class_5455) = stack.saveFusedPokemon(pokemon, registryAccess)
    fun getFusedPokemon(stack: class_1799, registryAccess: class_5455) = stack.getFusedPokemon(registryAccess)
    fun clearFusedPokemon(stack: class_1799) = stack.clearFusedPokemon()
    fun getRotomAccessory(stack: class_1799) = stack.getRotomAccessory()
    fun setRotomAccessory(stack: class_1799, accessory: String?) = stack.setRotomAccessory(accessory)

    const val ROTOM_PHONE_TAG = "is_rotom"
    const val ROTOM_PHONE_ALT_TAG = "rotom_phone"
    const val ROTOM_DATA_TAG = "fused_rotom_data"
    const val ROTOM_ACCESSORY_TAG = "rotom_accessory"
    const val ROTOM_RIBBON_COLOR_TAG = "rotom_ribbon_color"
    const val ROTOM_ACCESSORY_COLOR_TAG = "rotom_accessory_color"

    /** Finds the player's smartphone or returns null if not found. */
    fun getSmartphone(player: class_1657): class_1799? {
        // A context phone comes before every other source while it is still a smartphone item. It
        // therefore has to be reset to null when the context ends, or later lookups keep returning
        // it. The context is the client's, so it only stands for a player in a client world.
        val ctx = contextSmartphone
        if (ctx != null && player.method_37908().field_9236 && ctx.method_7909() is SmartphoneItem) return ctx
        getSmartphoneImpl?.invoke(player)?.let { return it }
        // Unlike getEquippedSmartphone, this checks the compat lookup and the inventory list
        // before offHand.
        return player.method_31548().field_7547.firstOrNull { it.method_7909() is SmartphoneItem }
            ?: if (player.method_6079().method_7909() is SmartphoneItem) player.method_6079() else null
    }

    /**
     * The when is exhaustive over the enum. Changing an RGB here changes which stored colors
     * getAccessoryDyeColor accepts as matching and which dye findClosestDyeColor picks.
     */
    fun getDyeDisplayRgb(color: class_1767): Int = when (color) {
        class_1767.field_7952 -> 0xF9FFFE
        class_1767.field_7946 -> 0xF9801D
        class_1767.field_7958 -> 0xC74EBD
        class_1767.field_7951 -> 0x3AB3DA
        class_1767.field_7947 -> 0xFED83D
        class_1767.field_7961 -> 0x80C71F
        class_1767.field_7954 -> 0xFF69B4
        class_1767.field_7944 -> 0x555E62
        class_1767.field_7967 -> 0xA8A8A2
        class_1767.field_7955 -> 0x169C9C
        class_1767.field_7945 -> 0x8932B8
        class_1767.field_7966 -> 0x3C44AA
        class_1767.field_7957 -> 0x835432
        class_1767.field_7942 -> 0x5E7C16
        class_1767.field_7964 -> 0xE02E26
        class_1767.field_7963 -> 0x2D2D32
    }

    fun findClosestDyeColor(rgb: Int): class_1767 {
        // The masks keep only the low 24 bits, so any alpha byte in rgb is ignored.
        val r = rgb shr 16 and 0xFF
        val g = rgb shr 8 and 0xFF
        val b = rgb and 0xFF
        // Squared RGB distance, with ties going to the first entry in enum order. For example,
        // 0xFF0000 against 0xE02E26 gives 31² + 46² + 38² = 961 + 2116 + 1444 = 4521. An exact
        // table value gives 0 and returns that dye.
        return class_1767.entries.minByOrNull { dc ->
            val c = getDyeDisplayRgb(dc)
            val dr = r - (c shr 16 and 0xFF)
            val dg = g - (c shr 8 and 0xFF)
            val db = b - (c and 0xFF)
            dr * dr + dg * dg + db * db
        } ?: class_1767.field_7954
    }

    /** Returns the accessory dye color from custom data NBT or dyed_color component. Defaults to pink for ribbon, light blue for bowtie. */
    @JvmName("getAccessoryDyeColorExt")
    fun class_1799.getAccessoryDyeColor(defaultColor: class_1767 = class_1767.field_7954): class_1767 {
        val dyed = this.method_57824(class_9334.field_49644)
        val customData = this.method_57824(class_9334.field_49628)
        val colorName = customData?.method_57461()?.let { tag ->
            when {
                // If both tags are present, the accessory color tag is read before the ribbon
                // color tag.
                tag.method_10545(ROTOM_ACCESSORY_COLOR_TAG) -> tag.method_10558(ROTOM_ACCESSORY_COLOR_TAG)
                tag.method_10545(ROTOM_RIBBON_COLOR_TAG) -> tag.method_10558(ROTOM_RIBBON_COLOR_TAG)
                else -> null
            }
        }
        if (colorName != null) {
            // An unknown name gives null, which falls through to the dyed_color component and then
            // to defaultColor.
            val byName = class_1767.method_7793(colorName, null)
            if (byName != null) {
                // The stored name wins only if the dyed_color RGB, with its top byte masked off,
                // equals that name's entry in getDyeDisplayRgb exactly. Otherwise the nearest dye
                // to the dyed_color value is returned, so the table must match what
                // setAccessoryDyeColor writes.
                if (dyed != null && (dyed.comp_2384() and 0xFFFFFF) != getDyeDisplayRgb(byName)) {
                    return findClosestDyeColor(dyed.comp_2384())
                }
                return byName
            }
        }
        if (dyed != null) {
            return findClosestDyeColor(dyed.comp_2384())
        }
        return defaultColor
    }

    /** Returns the ribbon color from the ribbon stack. Null if stack has no custom dye color (empty). */
    @JvmName("getRibbonDyeColorExt")
    fun class_1799.getRibbonDyeColor(): class_1767? {
        val customData = this.method_57824(class_9334.field_49628)
        // This returns null only when neither color tag nor a dyed_color component exists. If a
        // tag holds an unknown name and there is no dye, the default passed below is returned.
        val hasColorState = customData?.method_57461()?.method_10545(ROTOM_ACCESSORY_COLOR_TAG) == true
            || customData?.method_57461()?.method_10545(ROTOM_RIBBON_COLOR_TAG) == true
        val dyed = this.method_57824(class_9334.field_49644)
        if (!hasColorState && dyed == null) {
            return null
        }
        return getAccessoryDyeColor(class_1767.field_7954)
    }

    /** Returns the bowtie color from the bowtie stack. Null if stack has no custom dye color (empty). */
    @JvmName("getBowtieDyeColorExt")
    fun class_1799.getBowtieDyeColor(): class_1767? {
        val customData = this.method_57824(class_9334.field_49628)
        val hasColorState = customData?.method_57461()?.method_10545(ROTOM_ACCESSORY_COLOR_TAG) == true
            || customData?.method_57461()?.method_10545(ROTOM_RIBBON_COLOR_TAG) == true
        val dyed = this.method_57824(class_9334.field_49644)
        if (!hasColorState && dyed == null) {
            return null
        }
        return getAccessoryDyeColor(class_1767.field_7951)
    }

    /** Sets the accessory dye color in custom data and the dyed_color component; null clears both. */
    @JvmName("setAccessoryDyeColorExt")
    fun class_1799.setAccessoryDyeColor(color: class_1767?) {
        val existingData = this.method_57824(class_9334.field_49628)
        val tag = existingData?.method_57461() ?: class_2487()
        if (color != null) {
            // Both keys get the same name, so readers of either key agree.
            tag.method_10582(ROTOM_ACCESSORY_COLOR_TAG, color.method_15434())
            tag.method_10582(ROTOM_RIBBON_COLOR_TAG, color.method_15434())
            // The dyed_color value is written as the table RGB of the same dye, so the check in
            // getAccessoryDyeColor matches and the stored name stays authoritative.
            this.method_57379(class_9334.field_49644, class_9282(getDyeDisplayRgb(color), false))
        } else {
            tag.method_10551(ROTOM_ACCESSORY_COLOR_TAG)
            tag.method_10551(ROTOM_RIBBON_COLOR_TAG)
            this.method_57381(class_9334.field_49644)
        }
        // The tag is stored back as a new component. Without this write, the changes to the tag
        // are not applied to the stack.
        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /** @see setAccessoryDyeColor */
    fun class_1799.setRibbonDyeColor(color: class_1767?) = setAccessoryDyeColor(color)

    /**
     * Returns the ARGB tint for the accessory stack.
     * Combines alpha (0xFF) + RGB from the accessory dye color.
     * Defaults to pink for ribbon, light blue for bowtie.
     */
    fun getRibbonTintColor(stack: class_1799): Int {
        // Only the bowtie item gets this default; every other stack, including the ribbon, gets
        // the other one.
        val defaultColor = if (stack.method_7909() == CobblemonSmartphoneItems.ROTOM_BOWTIE) class_1767.field_7951 else class_1767.field_7954
        val color = stack.getAccessoryDyeColor(defaultColor)
        // The alpha byte is forced to 0xFF, for example 0x3AB3DA becomes 0xFF3AB3DA, which is a
        // negative Int.
        return (0xFF shl 24) or getDyeDisplayRgb(color)
    }

    /** Creates a rotom_ribbon stack colored to the given dye color. */
    fun createColoredRibbon(color: class_1767): class_1799 {
        val stack = class_1799(CobblemonSmartphoneItems.ROTOM_RIBBON)
        stack.setAccessoryDyeColor(color)
        return stack
    }

    /** Creates a rotom_bowtie stack colored to the given dye color. */
    fun createColoredBowtie(color: class_1767): class_1799 {
        val stack = class_1799(CobblemonSmartphoneItems.ROTOM_BOWTIE)
        stack.setAccessoryDyeColor(color)
        return stack
    }

    /**
     * Builds the neckwear stack (bow or tie) based on the phone's stored accessory state.
     * Uses ribbon dyed_color for female, bowtie dyed_color for male.
     * Returns null if phone has no accessory (NONE).
     */
    fun createAccessoryStackFromPhone(phoneStack: class_1799): class_1799? {
        // getRotomAccessory returns null for non-Rotom phones, so those never yield a neckwear
        // stack.
        val accessory = phoneStack.getRotomAccessory()
        return when (accessory) {
            "bow" -> {
                // The fallback means a Rotom phone with no stored color still yields a colored
                // accessory.
                val meltedColor = phoneStack.getRibbonDyeColor() ?: class_1767.field_7954
                createColoredRibbon(meltedColor)
            }
            "tie" -> {
                val meltedColor = phoneStack.getBowtieDyeColor() ?: class_1767.field_7951
                createColoredBowtie(meltedColor)
            }
            else -> null
        }
    }

    /**
     * Checks if the given smartphone stack is a Rotom phone.
     */
    @JvmName("isRotomPhoneExt")
    fun class_1799.isRotomPhone(): Boolean {
        // Check that the phone is a smartphone
        if (this.method_7909() !is SmartphoneItem) return false
        
        // A stack without custom data is never a Rotom phone.
        val customData = this.method_57824(class_9334.field_49628) ?: return false
        val tag = customData.method_57461()
        // Either tag marks a Rotom phone
        return tag.method_10577(ROTOM_PHONE_TAG) || tag.method_10577(ROTOM_PHONE_ALT_TAG)
    }

    /**
     * Marks a smartphone stack as containing the Rotom personality.
     * Writes both the primary tag and the alternate tag.
     */
    @JvmName("setRotomPhoneExt")
    fun class_1799.setRotomPhone(isRotom: Boolean = true) {
        val existingData = this.method_57824(class_9334.field_49628)
        val tag = existingData?.method_57461() ?: class_2487()
        // Writing false keeps both keys present but set to false, so isRotomPhone then returns
        // false.
        tag.method_10556(ROTOM_PHONE_TAG, isRotom)
        tag.method_10556(ROTOM_PHONE_ALT_TAG, isRotom)
        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /**
     * Saves a fused Pokemon (RotomPhone) on the smartphone.
     */
    @JvmName("saveFusedPokemonExt")
    fun class_1799.saveFusedPokemon(pokemon: Pokemon, registryAccess: class_5455) {
        val existingData = this.method_57824(class_9334.field_49628)
        val tag = existingData?.method_57461() ?: class_2487()

        // Save the Pokemon data as a sub-compound
        val rotomTag = pokemon.saveToNBT(registryAccess)
        // This replaces any Pokemon stored earlier under this key.
        tag.method_10566(ROTOM_DATA_TAG, rotomTag)

        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /**
     * Loads the stored fused Pokemon from a smartphone's custom data.
     * Returns null if no Pokemon is stored or if loading fails.
     */
    @JvmName("getFusedPokemonExt")
    fun class_1799.getFusedPokemon(registryAccess: class_5455): Pokemon? {
        val customData = this.method_57824(class_9334.field_49628) ?: return null
        val tag = customData.method_57461()

        if (!tag.method_10545(ROTOM_DATA_TAG)) return null

        // Any exception while reading or loading yields null, so callers cannot tell corrupt data
        // from missing data.
        return try {
            val rotomTag = tag.method_10562(ROTOM_DATA_TAG)
            Pokemon().loadFromNBT(registryAccess, rotomTag)
        } catch (e: Exception) {
            // This can fail if the data is corrupted
            null
        }
    }

    /**
     * Removes the stored fused Pokemon and all associated state (accessory, colors) from a smartphone's custom data.
     */
    @JvmName("clearFusedPokemonExt")
    fun class_1799.clearFusedPokemon() {
        // Nothing is written when there is no custom data. Because the Rotom markers are removed
        // too, isRotomPhone and getRotomAccessory then return false and null.
        val existingData = this.method_57824(class_9334.field_49628) ?: return
        val tag = existingData.method_57461()
        tag.method_10551(ROTOM_DATA_TAG)
        tag.method_10551(ROTOM_PHONE_TAG)
        tag.method_10551(ROTOM_PHONE_ALT_TAG)
        tag.method_10551(ROTOM_ACCESSORY_TAG)
        tag.method_10551(ROTOM_RIBBON_COLOR_TAG)
        tag.method_10551(ROTOM_ACCESSORY_COLOR_TAG)
        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    /**
     * Gets the accessory saved state from the phone ("bow" or "tie"), or null if none is set.
     */
    @JvmName("getRotomAccessoryExt")
    fun class_1799.getRotomAccessory(): String? {
        if (!isRotomPhone()) return null
        val customData = this.method_57824(class_9334.field_49628) ?: return null
        val tag = customData.method_57461()
        if (!tag.method_10545(ROTOM_ACCESSORY_TAG)) return null
        val acc = tag.method_10558(ROTOM_ACCESSORY_TAG)
        // A blank value counts as unset, matching setRotomAccessory, which removes the key instead
        // of writing a blank.
        return if (acc.isNotBlank()) acc else null
    }

    /**
     * Sets the accessory saved state; a null or blank value removes it.
     */
    @JvmName("setRotomAccessoryExt")
    fun class_1799.setRotomAccessory(accessory: String?) {
        val existingData = this.method_57824(class_9334.field_49628)
        val tag = existingData?.method_57461() ?: class_2487()
        if (accessory != null && accessory.isNotBlank()) {
            tag.method_10582(ROTOM_ACCESSORY_TAG, accessory)
        } else {
            tag.method_10551(ROTOM_ACCESSORY_TAG)
        }
        this.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
    }

    enum class RotomGender { NONE, FEMALE, MALE }

    /**
     * Determines the gender of the equipped Rotom Phone based on the accessory saved state.
     */
    fun getRotomGender(player: class_1657): RotomGender {
        // The phone can come from the inventory scan, not only from the hands.
        val phone = getEquippedRotomPhone(player) ?: return RotomGender.NONE
        return when (phone.getRotomAccessory()) {
            "bow" -> RotomGender.FEMALE
            "tie" -> RotomGender.MALE
            else -> RotomGender.NONE
        }
    }

    /**
     * Gets an equipped Rotom Phone from the player's main hand, off-hand, the compat lookup, or inventory.
     * With multiple phones, prefers the one the player is holding.
     * @see getEquippedSmartphone
     */
    fun getEquippedRotomPhone(player: class_1657): class_1799? {
        // Hands come first, then the compat lookup, then the inventory scan, so a held Rotom phone
        // wins over one elsewhere.
        val mainHand = player.method_6047()
        if (mainHand.isRotomPhone()) return mainHand

        val offHand = player.method_6079()
        if (offHand.isRotomPhone()) return offHand

        // Third: check the compat lookup.
        val beltPhone = getSmartphoneImpl?.invoke(player)
        if (beltPhone != null && beltPhone.isRotomPhone()) return beltPhone

        // Fourth: scan inventory for any Rotom phone (if not in main hand or off hand).
        return player.method_31548().field_7547.firstOrNull { it.isRotomPhone() }
    }

    /**
     * Gets any equipped smartphone (priority: main hand → off-hand → compat lookup).
     */
    fun getEquippedSmartphone(player: class_1657): class_1799? {
        val mainHand = player.method_6047()
        if (mainHand.method_7909() is SmartphoneItem) return mainHand

        val offHand = player.method_6079()
        if (offHand.method_7909() is SmartphoneItem) return offHand

        // The compat result is only accepted if it is a smartphone item. Unlike getSmartphone, the
        // inventory is never scanned.
        getSmartphoneImpl?.invoke(player)?.let { if (it.method_7909() is SmartphoneItem) return it }

        return null
    }

    /**
     * Gets the equipped orange smartphone (only checks main hand, offhand, and the compat lookup).
     */
    fun getEquippedOrangeSmartphone(player: class_1657): class_1799? {
        val equipped = getEquippedSmartphone(player) ?: return null
        val smartphoneItem = equipped.method_7909() as? SmartphoneItem ?: return null
        // The color comes from the item, not from any data on the stack.
        return if (smartphoneItem.color == SmartphoneColor.ORANGE) equipped else null
    }

    /**
     * Checks if the player satisfies the upgrade requirement for their smartphone.
     * If actionId is in config.ignoreUpgrades, the upgrade check is skipped (upgrade not needed).
     * Only checks the smartphone returned by getSmartphone.
     */
    fun satisfiesUpgradeRequirement(
        player: class_1657,
        upgradeKey: String,
        actionId: String? = null
    ): Boolean {
        // An ignored action returns true even when the player has no smartphone at all.
        if (actionId != null && CobblemonSmartphone.config.ignoreUpgrades.contains(actionId)) {
            return true
        }
        // Only the phone from getSmartphone is checked, so another phone with the upgrade does not
        // count.
        val smartphone = getSmartphone(player) ?: return false
        return hasUpgrade(smartphone, upgradeKey)
    }

    /**
     * Checks if the player has a smartphone with the required upgrade in their inventory.
     * If actionId is in config.ignoreUpgrades, the upgrade check is skipped (upgrade not needed).
     * Checks main inventory, offhand, and the compat lookup; respects ignoreUpgrades.
     */
    fun hasUpgradeOnAnySmartphone(
        player: class_1657,
        upgradeKey: String,
        actionId: String? = null
    ): Boolean {
        if (actionId != null && CobblemonSmartphone.config.ignoreUpgrades.contains(actionId)) {
            return true
        }
        // Any smartphone in the inventory list, offHand or compat lookup that has the upgrade
        // satisfies the check.
        if (player.method_31548().field_7547.any { isSmartphoneWithUpgrade(it, upgradeKey) }) return true
        val offHand = player.method_6079()
        if (isSmartphoneWithUpgrade(offHand, upgradeKey)) return true
        // Compat lookup
        val beltStack = getSmartphoneImpl?.invoke(player)
        if (beltStack != null && isSmartphoneWithUpgrade(beltStack, upgradeKey)) return true
        return false
    }

    private fun isSmartphoneWithUpgrade(stack: class_1799, upgradeKey: String): Boolean {
        if (stack.method_7909() !is SmartphoneItem) return false
        return hasUpgrade(stack, upgradeKey)
    }

    /**
     * Finds a smartphone in the player's inventory matching a required upgrade (or ignoreUpgrades)
     * and an additional predicate (e.g. linked device matches a position).
     * Checks main inventory, offhand, and the compat lookup; respects ignoreUpgrades.
     * @param upgradeKey Upgrade key to check when actionId is not ignored
     * @param predicate Returns true when the smartphone should be used (e.g. link type/target match)
     * @param actionId The action ID for ignoreUpgrades check (skip upgrade check if in config)
     * @return Matching smartphone stack, or null
     */
    fun findSmartphoneWithUpgradeAndLink(
        player: class_1657,
        upgradeKey: String,
        predicate: (class_1799) -> Boolean,
        actionId: String? = null
    ): class_1799? {
        // This is computed once, outside matches, so config is read once per call.
        val ignoreUpgrade = actionId != null && CobblemonSmartphone.config.ignoreUpgrades.contains(actionId)
        fun matches(stack: class_1799): Boolean {
            if (stack.method_7909() !is SmartphoneItem) return false
            if (!ignoreUpgrade && !hasUpgrade(stack, upgradeKey)) return false
            return predicate(stack)
        }
        // Main inventory first
        player.method_31548().field_7547.firstOrNull(::matches)?.let { return it }
        // Offhand
        val offHand = player.method_6079()
        // The offHand slot is read again here rather than returning offHand.
        if (matches(offHand)) return player.method_6079()
        // Compat lookup
        val beltStack = getSmartphoneImpl?.invoke(player)
        if (beltStack != null && matches(beltStack)) return beltStack
        return null
    }
}
