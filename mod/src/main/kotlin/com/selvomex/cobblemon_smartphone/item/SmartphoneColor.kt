/*
 * Maps each phone colour to its dye colour and builds resource paths from the lowercased constant
 * name. The model paths and screen-frame textures are computed once per constant. The companion
 * lookup turns a dye back into a phone colour.
 */
package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_1767
import net.minecraft.class_2960

/** The sixteen phone colours, in dye order, with their models and screen frames. */
enum class SmartphoneColor(private val dyeColor: class_1767) {
    WHITE(class_1767.field_7952),
    ORANGE(class_1767.field_7946),
    MAGENTA(class_1767.field_7958),
    LIGHT_BLUE(class_1767.field_7951),
    YELLOW(class_1767.field_7947),
    LIME(class_1767.field_7961),
    PINK(class_1767.field_7954),
    GRAY(class_1767.field_7944),
    LIGHT_GRAY(class_1767.field_7967),
    CYAN(class_1767.field_7955),
    PURPLE(class_1767.field_7945),
    BLUE(class_1767.field_7966),
    BROWN(class_1767.field_7957),
    GREEN(class_1767.field_7942),
    RED(class_1767.field_7964),
    BLACK(class_1767.field_7963);

    /**
     * For example, LIGHT_BLUE gives "light_blue", so its inventory model is
     * "item/light_blue_smartphone".
     */
    val modelName: String = name.lowercase()
    val inventoryModelPath: class_2960 = smartphoneResource("item/${modelName}_smartphone")
    val handModelPath: class_2960 = smartphoneResource("item/${modelName}_smartphone_hand")
    val rotomModelPath: class_2960 = smartphoneResource("item/${modelName}_smartphone_rotom")

    /** The compact (131×207) and large (211×207) screen frames. */
    val smallScreenTexture: class_2960 = smartphoneResource("textures/gui/smartphone_$modelName.png")
    /**
     * The large frame adds "_large" after the colour name, as in
     * "smartphone_light_blue_large.png".
     */
    val largeScreenTexture: class_2960 = smartphoneResource("textures/gui/smartphone_${modelName}_large.png")

    fun toDyeColor(): class_1767 = dyeColor

    companion object {
        /**
         * Returns the first colour built with this dye, or null when no constant uses it.
         */
        @JvmStatic
        fun fromDyeColorOrNull(dye: class_1767): SmartphoneColor? = entries.firstOrNull { it.dyeColor == dye }
    }
}
