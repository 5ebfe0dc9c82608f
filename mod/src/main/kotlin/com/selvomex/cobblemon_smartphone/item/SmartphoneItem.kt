package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.client.SmartphoneClientItemHandler
import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkinHelper
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2960

/** The phone, one item per colour; using it opens the phone on the client. */
class SmartphoneItem(val color: SmartphoneColor) : class_1792(class_1792.class_1793().method_7889(1)) {

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        val stack = user.method_5998(hand)
        if (world.field_9236 && SmartphoneClientItemHandler.handleUseOnClient(user, color, stack)) {
            return class_1271.method_29237(stack, true)
        }
        return class_1271.method_29237(stack, world.field_9236)
    }

    /** The model held in hand: the skin's, or the colour's own (the Rotom one on a Rotom phone). */
    fun getHandModel(stack: class_1799): class_2960 =
        SmartphoneSkinHelper.resolveHandModel(stack, color, SmartphoneHelper.isRotomPhone(stack))
}
