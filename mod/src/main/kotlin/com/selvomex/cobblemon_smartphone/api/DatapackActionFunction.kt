package com.selvomex.cobblemon_smartphone.api

import com.cobblemon.mod.common.util.party
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Built-in server functions a datapack action or screen effect names by id. */
enum class DatapackActionFunction(val id: String) {
    /** Restores the player's party to full health. */
    HEAL_PARTY("heal_party") {
        override fun execute(server: MinecraftServer, player: class_3222) {
            player.party().forEach { it.heal() }
        }
    };

    abstract fun execute(server: MinecraftServer, player: class_3222)

    companion object {
        fun fromId(id: String): DatapackActionFunction? = entries.find { it.id == id.trim().lowercase() }
    }
}
