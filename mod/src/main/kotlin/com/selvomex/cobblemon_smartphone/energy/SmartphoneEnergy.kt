package com.selvomex.cobblemon_smartphone.energy

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.upgrade.customData
import com.selvomex.cobblemon_smartphone.upgrade.editCustomData
import com.selvomex.cobblemon_smartphone.upgrade.getExtraEnergyCapacity
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799

/*
 * The phone's battery, kept in its custom data: a new phone is full; the capacity is the base one
 * plus what battery upgrades added. With energy disabled in the config every phone is infinite,
 * and with the Rotom's infinite energy every Rotom phone is.
 */

const val BASE_ENERGY_CAPACITY = 10000
private const val ENERGY_TAG = "cobblemon_smartphone:energy"

fun isInfiniteEnergy(stack: class_1799): Boolean =
    !CobblemonSmartphone.config.energy.enableEnergy || (CobblemonSmartphone.config.rotom.infiniteEnergy && SmartphoneHelper.isRotomPhone(stack))

@JvmName("isInfiniteEnergyOf")
fun class_1799.isInfiniteEnergy(): Boolean = isInfiniteEnergy(this)

fun getMaxEnergy(stack: class_1799): Int = BASE_ENERGY_CAPACITY + getExtraEnergyCapacity(stack)

@JvmName("getMaxEnergyOf")
fun class_1799.getMaxEnergy(): Int = getMaxEnergy(this)

fun getEnergy(stack: class_1799): Int {
    val tag = stack.customData()
    return if (tag.method_10545(ENERGY_TAG)) tag.method_10550(ENERGY_TAG).coerceIn(0, getMaxEnergy(stack)) else getMaxEnergy(stack)
}

@JvmName("getEnergyOf")
fun class_1799.getEnergy(): Int = getEnergy(this)

fun setEnergy(stack: class_1799, energy: Int) =
    stack.editCustomData { it.method_10569(ENERGY_TAG, energy.coerceIn(0, getMaxEnergy(stack))) }

fun hasEnoughEnergy(stack: class_1799, amount: Int): Boolean = isInfiniteEnergy(stack) || getEnergy(stack) >= amount

@JvmName("hasEnoughEnergyOn")
fun class_1799.hasEnoughEnergy(amount: Int): Boolean = hasEnoughEnergy(this, amount)

/** Takes the amount from the battery; false, taking nothing, when it holds less. */
fun consumeEnergy(stack: class_1799, amount: Int): Boolean {
    if (isInfiniteEnergy(stack) || amount <= 0) return true
    val energy = getEnergy(stack)
    if (energy < amount) return false
    setEnergy(stack, energy - amount)
    return true
}

@JvmName("consumeEnergyFrom")
fun class_1799.consumeEnergy(amount: Int): Boolean = consumeEnergy(this, amount)
