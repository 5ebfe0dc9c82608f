package com.selvomex.cobblemon_smartphone.api

import net.minecraft.class_2561
import net.minecraft.class_2960

/** An app on the phone's home screen: its icon, name, badge, and what a click does. */
interface SmartphoneAction {
    /** "namespace:path". */
    val id: String
    val texture: class_2960
    val hoverTexture: class_2960

    fun onClick()

    val isEnabled: Boolean get() = true

    /** "action.<namespace>.<path>". */
    val displayName: class_2561
        get() = class_2561.method_43471("action." + id.replace(':', '.'))

    /** The number on the icon's badge; 0 shows none. */
    fun badgeCount(): Int = 0
}
