/*
 * Supplies RegistryProvider with a registry and its resource key, then adds one entry,
 * "smartphone_dyeing", built from the SmartphoneDyeRecipe constructor.
 */
package com.selvomex.cobblemon_smartphone.registry

import com.selvomex.cobblemon_smartphone.recipe.SmartphoneDyeRecipe
import net.minecraft.class_1865
import net.minecraft.class_1866
import net.minecraft.class_2378
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_7924

object CobblemonSmartphoneRecipeSerializers : RegistryProvider<class_2378<class_1865<*>>, class_5321<class_2378<class_1865<*>>>, class_1865<*>>() {
	override val registry: class_2378<class_1865<*>> = class_7923.field_41189
	override val resourceKey: class_5321<class_2378<class_1865<*>>> = class_7924.field_41216

	/**
	 * The value add returns is stored here as a typed handle to the entry, wrapped in class_1866
	 * around the SmartphoneDyeRecipe constructor reference.
	 */
	val SMARTPHONE_DYEING: class_1865<SmartphoneDyeRecipe> = add("smartphone_dyeing", class_1866(::SmartphoneDyeRecipe))
}
