/*
 * Defines a special crafting recipe that recolors a smartphone when the grid holds exactly one
 * phone and one dye of a different color. Both the match check and the result come from
 * findIngredients. The color-of-item and item-for-color lookups are injected, and the secondary
 * constructor supplies their defaults.
 */
package com.selvomex.cobblemon_smartphone.recipe

import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneRecipeSerializers

import net.minecraft.class_1769
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1852
import net.minecraft.class_1865
import net.minecraft.class_1937
import net.minecraft.class_7225
import net.minecraft.class_7710
import net.minecraft.class_9694

class SmartphoneDyeRecipe(
    category: class_7710,
    private val smartphoneColorOf: (class_1792) -> SmartphoneColor?,
    private val targetItemFor: (SmartphoneColor) -> class_1792
) : class_1852(category) {
    /**
     * By default, an item counts as a phone only if it is a SmartphoneItem, and each color
     * resolves through CobblemonSmartphoneItems.getSmartphone.
     */
    constructor(category: class_7710) : this(
        category = category,
        smartphoneColorOf = { item -> (item as? SmartphoneItem)?.color },
        targetItemFor = CobblemonSmartphoneItems::getSmartphone
    )

    override fun method_8115(input: class_9694, level: class_1937): Boolean {
        return findIngredients(input) != null
    }

    override fun method_8116(input: class_9694, registries: class_7225.class_7874): class_1799 {
        // Input that does not match gives the empty stack instead of throwing.
        val (smartphoneStack, targetColor) = findIngredients(input) ?: return class_1799.field_8037
        val result = targetItemFor(targetColor)
        // The result is built from the original phone stack with the target item and a count of 1,
        // so several phones in one slot still give a single phone.
        return smartphoneStack.method_56701(result, 1)
    }

    /**
     * Any grid with at least two slots fits, because one phone and one dye is the minimum. For
     * example, 2x1 gives 2.
     */
    override fun method_8113(width: Int, height: Int): Boolean = width * height >= 2

    override fun method_8119(): class_1865<*> {
        return CobblemonSmartphoneRecipeSerializers.SMARTPHONE_DYEING
    }

    /**
     * Runs the same check as the matching override but needs no level argument.
     */
    internal fun matchesInput(input: class_9694): Boolean {
        return findIngredients(input) != null
    }

    /**
     * Expects exactly one smartphone and exactly one dye in the grid; returns the phone stack
     * and the color it should be dyed to, or null if the input doesn't form a valid recoloring.
     */
    private fun findIngredients(input: class_9694): Pair<class_1799, SmartphoneColor>? {
        var smartphoneStack: class_1799? = null
        var smartphoneColor: SmartphoneColor? = null
        var dyeItem: class_1769? = null

        for (slot in 0 until input.method_59983()) {
            val stack = input.method_59984(slot)
            if (stack.method_7960())
                continue

            val item = stack.method_7909()
            val color = smartphoneColorOf(item)
            if (color != null) {
                // A second phone, or below a second dye, rejects the input at once.
                if (smartphoneStack != null) {
                    return null
                }
                smartphoneStack = stack
                smartphoneColor = color
                continue
            }

            if (item is class_1769) {
                if (dyeItem != null) {
                    return null
                }
                dyeItem = item
                continue
            }

            // Any other non-empty item also rejects the recipe.
            return null
        }

        val phone = smartphoneStack ?: return null
        val currentColor = smartphoneColor ?: return null
        val dye = dyeItem ?: return null
        // A dye with no matching SmartphoneColor is rejected.
        val targetColor = SmartphoneColor.fromDyeColorOrNull(dye.method_7802()) ?: return null
        // A phone combined with a dye of its own current color is not a match.
        if (currentColor == targetColor) {
            return null
        }
        return phone to targetColor
    }
}
