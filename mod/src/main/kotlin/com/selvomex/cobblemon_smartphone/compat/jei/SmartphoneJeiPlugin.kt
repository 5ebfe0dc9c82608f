/*
 * Tells JEI how to split the SD card, the two Rotom accessories and the three battery tiers into
 * separate entries, and adds one display-only dyeing recipe per smartphone colour.
 * registerItemSubtypes attaches an interpreter to each item, and each interpreter reads a key from
 * the ingredient through the upgrade and helper functions. Ingredients that give the same key
 * share one entry. registerRecipes builds one recipe per SmartphoneColor entry and hands the whole
 * list to JEI in a single call. The two methods share no state.
 */
package com.selvomex.cobblemon_smartphone.compat.jei

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.upgrade.getCustomBatteryUpgradeKey
import com.selvomex.cobblemon_smartphone.upgrade.getSdCardUpgrade
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import mezz.jei.api.IModPlugin
import mezz.jei.api.JeiPlugin
import mezz.jei.api.constants.RecipeTypes
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter
import mezz.jei.api.ingredients.subtypes.UidContext
import mezz.jei.api.registration.IRecipeRegistration
import mezz.jei.api.registration.ISubtypeRegistration
import net.minecraft.class_1767
import net.minecraft.class_1769
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1856
import net.minecraft.class_1867
import net.minecraft.class_1935
import net.minecraft.class_2371
import net.minecraft.class_2960
import net.minecraft.class_3955
import net.minecraft.class_7710
import net.minecraft.class_8786

@JeiPlugin
class SmartphoneJeiPlugin : IModPlugin {

    /**
     * The id is built from two fixed strings, so JEI sees the same plugin id on every load.
     */
    override fun getPluginUid(): class_2960 {
        return class_2960.method_60655("cobblemon_smartphone", "jei_plugin")
    }

    override fun registerItemSubtypes(registration: ISubtypeRegistration) {
        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.SD_CARD, object : ISubtypeInterpreter<class_1799> {
            // Each distinct value that getSdCardUpgrade returns becomes its own SD card entry in
            // JEI.
            override fun getSubtypeData(ingredient: class_1799, context: UidContext): Any? {
                return getSdCardUpgrade(ingredient)
            }

            @Deprecated("Deprecated in JEI API")
            override fun getLegacyStringSubtypeInfo(ingredient: class_1799, context: UidContext): String {
                // The legacy form turns a missing upgrade into the empty string, so this method
                // never returns null.
                return getSdCardUpgrade(ingredient) ?: ""
            }
        })

        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.ROTOM_RIBBON, object : ISubtypeInterpreter<class_1799> {
            override fun getSubtypeData(ingredient: class_1799, context: UidContext): Any? {
                // The new and legacy methods build the same string from the colour read with
                // class_1767.field_7954, so both keys agree for any ribbon.
                return SmartphoneHelper.getAccessoryDyeColor(ingredient, class_1767.field_7954).method_15434()
            }

            @Deprecated("Deprecated in JEI API")
            override fun getLegacyStringSubtypeInfo(ingredient: class_1799, context: UidContext): String {
                return SmartphoneHelper.getAccessoryDyeColor(ingredient, class_1767.field_7954).method_15434()
            }
        })

        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.ROTOM_BOWTIE, object : ISubtypeInterpreter<class_1799> {
            override fun getSubtypeData(ingredient: class_1799, context: UidContext): Any? {
                // The bowtie follows the ribbon exactly, except that it passes
                // class_1767.field_7951 to getAccessoryDyeColor.
                return SmartphoneHelper.getAccessoryDyeColor(ingredient, class_1767.field_7951).method_15434()
            }

            @Deprecated("Deprecated in JEI API")
            override fun getLegacyStringSubtypeInfo(ingredient: class_1799, context: UidContext): String {
                return SmartphoneHelper.getAccessoryDyeColor(ingredient, class_1767.field_7951).method_15434()
            }
        })

        // One interpreter object serves all three battery tiers, because the key depends only on
        // getCustomBatteryUpgradeKey and not on which tier item holds it.
        val batteryInterpreter = object : ISubtypeInterpreter<class_1799> {
            override fun getSubtypeData(ingredient: class_1799, context: UidContext): Any? {
                return getCustomBatteryUpgradeKey(ingredient)
            }

            @Deprecated("Deprecated in JEI API")
            override fun getLegacyStringSubtypeInfo(ingredient: class_1799, context: UidContext): String {
                return getCustomBatteryUpgradeKey(ingredient) ?: ""
            }
        }

        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.BATTERY_TIER1, batteryInterpreter)
        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.BATTERY_TIER2, batteryInterpreter)
        registration.registerSubtypeInterpreter(CobblemonSmartphoneItems.BATTERY_TIER3, batteryInterpreter)
    }

    /**
     * These recipes are only handed to JEI for display, and nothing here registers them with the
     * game itself.
     */
    override fun registerRecipes(registration: IRecipeRegistration) {
        val group = "cobblemon_smartphone.smartphone_dyeing"
        // One shapeless recipe per colour: any other-coloured smartphone plus the matching dye
        val recipes = SmartphoneColor.entries.map { targetColor: SmartphoneColor ->
            val targetItem: class_1792 = CobblemonSmartphoneItems.getSmartphone(targetColor)
            // Each recipe offers every colour except the target in one slot. With five colours,
            // for example, each recipe would list four phones, and no recipe shows a phone dyed to
            // its own colour.
            val inputPhones: List<class_1799> = SmartphoneColor.entries
                .filter { it !== targetColor }
                .map { class_1799(CobblemonSmartphoneItems.getSmartphone(it)) }
            val empty: class_1856 = class_1856.field_9017
            // The dye comes from targetColor.toDyeColor(), so the dye shown always matches the
            // output phone's colour.
            val dyeItems = arrayOf<class_1935>(class_1769.method_7803(targetColor.toDyeColor()))
            // The id ends in the colour's modelName, so the ids stay distinct only while every
            // colour has its own modelName.
            class_8786<class_3955>(
                class_2960.method_60655(
                    "cobblemon_smartphone",
                    "smartphone_dyeing_" + targetColor.modelName
                ),
                class_1867(
                    group,
                    class_7710.field_40251,
                    class_1799(targetItem),
                    class_2371.method_10212<class_1856>(
                        empty,
                        class_1856.method_26964(inputPhones.stream()),
                        class_1856.method_8091(*dyeItems)
                    )
                )
            )
        }
        // The recipes all share the same group string and go into JEI's standard crafting type in
        // one call.
        registration.addRecipes(RecipeTypes.CRAFTING, recipes)
    }
}
