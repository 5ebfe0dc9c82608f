package com.selvomex.cobblemon_smartphone.compat.voicechat

import net.fabricmc.loader.api.FabricLoader

/**
 * Whether the voice-chat mod that carries phone calls is installed. Calls are offered only when it
 * is; without it the call button is hidden and the server refuses calls.
 */
object VoiceChatBridge {
    private const val MOD_ID = "voicechat"

    /** Client side: the mod is loaded in this game. */
    fun isModPresent(): Boolean = FabricLoader.getInstance().isModLoaded(MOD_ID)

    /** Server side: calls can be carried. */
    fun isAvailable(): Boolean = isModPresent()
}
