package com.selvomex.cobblemon_smartphone.energy

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.upgrade.getExtraEnergyCapacity
import net.minecraft.class_1799
import net.minecraft.class_2487
import net.minecraft.class_9279
import net.minecraft.class_9334

/*
 * The phone's battery, kept in its custom data: a new phone is full; the capacity is the base one
 * plus what battery upgrades added. With energy disabled in the config every phone is infinite.
 */

const val BASE_ENERGY_CAPACITY = 10000
private const val ENERGY_TAG = "cobblemon_smartphone:energy"

fun isInfiniteEnergy(stack: class_1799): Boolean = !CobblemonSmartphone.config.energy.enableEnergy

@JvmName("isInfiniteEnergyOf")
fun class_1799.isInfiniteEnergy(): Boolean = isInfiniteEnergy(this)

fun getMaxEnergy(stack: class_1799): Int = BASE_ENERGY_CAPACITY + getExtraEnergyCapacity(stack)

@JvmName("getMaxEnergyOf")
fun class_1799.getMaxEnergy(): Int = getMaxEnergy(this)

fun getEnergy(stack: class_1799): Int {
    val tag = stack.method_57824(class_9334.field_49628)?.method_57461()
    return if (tag != null && tag.method_10545(ENERGY_TAG)) tag.method_10550(ENERGY_TAG).coerceIn(0, getMaxEnergy(stack)) else getMaxEnergy(stack)
}

@JvmName("getEnergyOf")
fun class_1799.getEnergy(): Int = getEnergy(this)

fun setEnergy(stack: class_1799, energy: Int) {
    val tag = stack.method_57824(class_9334.field_49628)?.method_57461() ?: class_2487()
    tag.method_10569(ENERGY_TAG, energy.coerceIn(0, getMaxEnergy(stack)))
    stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag))
}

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
