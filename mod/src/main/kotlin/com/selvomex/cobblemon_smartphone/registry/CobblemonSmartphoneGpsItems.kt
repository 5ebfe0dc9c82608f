/*
 * Declares the GPS arrow item. Like the other providers, it only queues the item with add until
 * register runs.
 */
package com.selvomex.cobblemon_smartphone.registry

import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.class_7924

/** The GPS's items: the arrow whose model the HUD trackers draw. */
object CobblemonSmartphoneGpsItems : RegistryProvider<class_2378<class_1792>, class_5321<class_2378<class_1792>>, class_1792>() {
    override val registry: class_2378<class_1792> = class_7923.field_41178
    override val resourceKey: class_5321<class_2378<class_1792>> = class_7924.field_41197

    /**
     * The item's settings cap its stack size at 1.
     */
    val GPS_ARROW: class_1792 = add("gps_arrow", class_1792(class_1792.class_1793().method_7889(1)))
}
