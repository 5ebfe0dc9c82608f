package com.selvomex.cobblemon_smartphone.client.keybind

import net.minecraft.class_304
import org.lwjgl.glfw.GLFW

/** The mod's key bindings; the client entry point registers them. */
object SmartphoneKeybinds {
    private const val CATEGORY = "key.categories.cobblemon_smartphone"

    private fun key(name: String, code: Int) = class_304("key.cobblemon_smartphone.$name", code, CATEGORY)

    val OPEN_SMARTPHONE: class_304 = key("open_smartphone", GLFW.GLFW_KEY_N)
    val SCANNER: class_304 = key("scanner", GLFW.GLFW_KEY_V)
    val DISMISS_DIALOGUE: class_304 = key("dismiss_dialogue", GLFW.GLFW_KEY_Y)
    val ROTOM_DRONE: class_304 = key("rotom_drone", GLFW.GLFW_KEY_J)
    val ANSWER_CALL: class_304 = key("answer_call", GLFW.GLFW_KEY_K)
    val DECLINE_CALL: class_304 = key("decline_call", GLFW.GLFW_KEY_L)

    /** Unbound until the player picks keys; each runs the app bound to its slot. */
    val QUICK_ACTION_SLOTS: List<class_304> = (1..4).map { key("quick_action_$it", GLFW.GLFW_KEY_UNKNOWN) }
}
