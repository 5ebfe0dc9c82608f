package com.selvomex.cobblemon_smartphone.energy

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2561
import net.minecraft.class_3222

object SmartphoneEnergyHelper {
    /**
     * Takes the cost the config sets for [actionId] from the player's phone. False, with a message
     * above the hotbar, when the player has no phone or its battery holds less than the cost.
     */
    fun checkAndConsumeEnergy(player: class_3222, actionId: String): Boolean {
        val energy = CobblemonSmartphone.config.energy
        val cost = energy.actionCosts[actionId] ?: 0
        if (!energy.enableEnergy || cost <= 0) return true
        val phone = SmartphoneHelper.getSmartphone(player)
        if (phone == null) {
            player.method_7353(class_2561.method_43471("message.cobblemon_smartphone.no_smartphone").method_54663(0xFD0100), true)
            return false
        }
        if (!consumeEnergy(phone, cost)) {
            player.method_7353(class_2561.method_43469("message.cobblemon_smartphone.insufficient_energy", cost).method_54663(0xFD0100), true)
            return false
        }
        return true
    }
}
