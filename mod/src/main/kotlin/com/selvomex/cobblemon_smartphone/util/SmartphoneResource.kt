package com.selvomex.cobblemon_smartphone.util

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.minecraft.class_2960

/** An identifier in the mod's namespace. */
fun smartphoneResource(path: String): class_2960 = class_2960.method_60655(CobblemonSmartphone.MOD_ID, path)
