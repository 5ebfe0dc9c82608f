/*
 * Builds the mod's item instances and queues each one with add, in declaration order. Nothing
 * reaches the game registry until register runs. The smartphone map is filled first, with one
 * entry per SmartphoneColor. The named colour properties and getSmartphone then read from that
 * map.
 */
package com.selvomex.cobblemon_smartphone.registry

import com.selvomex.cobblemon_smartphone.item.BatteryUpgradeItem
import com.selvomex.cobblemon_smartphone.item.RotomAccessoryItem
import com.selvomex.cobblemon_smartphone.item.SdCardItem
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_7924

/** The mod's items: a phone of each colour, the Rotom accessories, the SD card and the batteries. */
object CobblemonSmartphoneItems : RegistryProvider<class_2378<class_1792>, class_5321<class_2378<class_1792>>, class_1792>() {
    /**
     * This is the same item registry and key as the GPS provider, but each provider keeps its own
     * queue and registered flag.
     */
    override val registry: class_2378<class_1792> = class_7923.field_41178
    override val resourceKey: class_5321<class_2378<class_1792>> = class_7924.field_41197

    /**
     * Each phone is queued under "<modelName>_smartphone" in enum order. This property must stay
     * above the colour properties, because they read this map while the object initialises, and a
     * property declared earlier would find it not yet set.
     */
    private val smartphones = SmartphoneColor.entries.associateWith { add("${it.modelName}_smartphone", SmartphoneItem(it)) }

    val WHITE_SMARTPHONE = getSmartphone(SmartphoneColor.WHITE)
    val ORANGE_SMARTPHONE = getSmartphone(SmartphoneColor.ORANGE)
    val MAGENTA_SMARTPHONE = getSmartphone(SmartphoneColor.MAGENTA)
    val LIGHT_BLUE_SMARTPHONE = getSmartphone(SmartphoneColor.LIGHT_BLUE)
    val YELLOW_SMARTPHONE = getSmartphone(SmartphoneColor.YELLOW)
    val LIME_SMARTPHONE = getSmartphone(SmartphoneColor.LIME)
    val PINK_SMARTPHONE = getSmartphone(SmartphoneColor.PINK)
    val GRAY_SMARTPHONE = getSmartphone(SmartphoneColor.GRAY)
    val LIGHT_GRAY_SMARTPHONE = getSmartphone(SmartphoneColor.LIGHT_GRAY)
    val CYAN_SMARTPHONE = getSmartphone(SmartphoneColor.CYAN)
    val PURPLE_SMARTPHONE = getSmartphone(SmartphoneColor.PURPLE)
    val BLUE_SMARTPHONE = getSmartphone(SmartphoneColor.BLUE)
    val BROWN_SMARTPHONE = getSmartphone(SmartphoneColor.BROWN)
    val GREEN_SMARTPHONE = getSmartphone(SmartphoneColor.GREEN)
    val RED_SMARTPHONE = getSmartphone(SmartphoneColor.RED)
    val BLACK_SMARTPHONE = getSmartphone(SmartphoneColor.BLACK)

    /**
     * The three accessories share one item class and differ only in the string passed to it.
     */
    val ROTOM_RIBBON = add("rotom_ribbon", RotomAccessoryItem("bow"))
    val ROTOM_BOWTIE = add("rotom_bowtie", RotomAccessoryItem("tie"))
    val ROTOM_ACCESSORY_REMOVER = add("rotom_accessory_remover", RotomAccessoryItem("remove"))

    /**
     * Queued after every phone and accessory, so it registers after them.
     */
    val SD_CARD = add("sd_card", SdCardItem())

    /**
     * For each tier, the second argument repeats the registry name.
     */
    val BATTERY_TIER1 = add("battery_tier1", BatteryUpgradeItem(1, "battery_tier1", 1000))
    val BATTERY_TIER2 = add("battery_tier2", BatteryUpgradeItem(2, "battery_tier2", 2500))
    val BATTERY_TIER3 = add("battery_tier3", BatteryUpgradeItem(3, "battery_tier3", 5000))

    /**
     * getValue throws for a colour missing from the map, but the map holds every SmartphoneColor
     * entry, so every colour resolves.
     */
    fun getSmartphone(color: SmartphoneColor): class_1792 = smartphones.getValue(color)
}
