/*
 * Checks the phone dyeing special recipe, created through its registered serializer. A 2x2 grid
 * holding a red phone with a theme and a blue dye must match and craft the blue phone, and the
 * theme string must carry over to the result. Grids with a dye of the phone's own colour, or with
 * two phones and a dye, must not match.
 */
package com.selvomex.cobblemon_smartphone.recipe

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.theme.getTheme
import com.selvomex.cobblemon_smartphone.theme.setTheme
import net.minecraft.class_1799
import net.minecraft.class_1866
import net.minecraft.class_1937
import net.minecraft.class_7225
import net.minecraft.class_2960
import net.minecraft.class_7710
import net.minecraft.class_7923
import net.minecraft.class_9694
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SmartphoneDyeRecipeTest {
    /**
     * Looks up an item by its namespaced id string.
     */
    private fun item(id: String) = class_7923.field_41178.method_10223(class_2960.method_60654(id))

    @Test
    fun `a phone and a dye of another colour craft the phone in the dye's colour, keeping its data`() {
        TestHost.start()
        val serializer = class_7923.field_41189.method_10223(class_2960.method_60654("cobblemon_smartphone:smartphone_dyeing"))
        @Suppress("UNCHECKED_CAST")
        val recipe = (serializer as class_1866<SmartphoneDyeRecipe>).create(class_7710.field_40251)

        val world = class_1937(false)
        val phone = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE).apply { setTheme("cobblemon_smartphone:ocean") }
        // The two empty stacks fill out the 2x2 grid, so the phone and the dye are its only
        // ingredients.
        val grid = class_9694.method_59986(2, 2, listOf(phone, class_1799(item("minecraft:blue_dye")), class_1799.field_8037, class_1799.field_8037))
        assertTrue(recipe.method_8115(grid, world))
        // The anonymous object fills the lookup parameter with no overrides.
        val result = recipe.method_8116(grid, object : class_7225.class_7874 {})
        assertEquals(CobblemonSmartphoneItems.BLUE_SMARTPHONE, result.method_7909())
        assertEquals("cobblemon_smartphone:ocean", result.getTheme())

        // The same colour, or two phones, is no recipe.
        assertFalse(recipe.method_8115(class_9694.method_59986(2, 1, listOf(phone, class_1799(item("minecraft:red_dye")))), world))
        // A 3x1 row holding two separate phone stacks and a blue dye.
        assertFalse(recipe.method_8115(class_9694.method_59986(3, 1, listOf(phone, phone.method_7972(), class_1799(item("minecraft:blue_dye")))), world))
    }
}
