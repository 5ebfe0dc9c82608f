/*
 * Loads the mod's JEI plugin through the Fabric entrypoint and passes it a registration that only
 * records recipes. Every recipe added, of any type, is collected. The count must be 16, one dyeing
 * recipe per colour.
 */
package com.selvomex.cobblemon_smartphone.compat.jei

import com.selvomex.cobblemon_smartphone.TestHost
import mezz.jei.api.IModPlugin
import mezz.jei.api.recipe.RecipeType
import mezz.jei.api.registration.IRecipeRegistration
import net.fabricmc.loader.api.FabricLoader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SmartphoneJeiPluginTest {
    @Test
    fun `the JEI entry point shows one dyeing recipe per colour`() {
        TestHost.start()
        // `single()` requires exactly one plugin under the `jei_mod_plugin` entrypoint.
        val plugin = FabricLoader.getInstance().getEntrypoints("jei_mod_plugin", IModPlugin::class.java).single()
        val added = mutableListOf<Any?>()
        // Only `addRecipes` is implemented, and recipes of every type go into one list.
        plugin.registerRecipes(object : IRecipeRegistration {
            override fun <T> addRecipes(recipeType: RecipeType<T>, recipes: List<T>) { added.addAll(recipes) }
        })
        assertEquals(16, added.size)
    }
}
