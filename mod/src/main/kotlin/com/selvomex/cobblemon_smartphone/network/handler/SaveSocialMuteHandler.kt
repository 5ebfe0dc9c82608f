package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.packet.SaveSocialMutePacket
import com.selvomex.cobblemon_smartphone.util.SocialMuteStorage
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/** Saves the player's social notification settings with their data; they come back on join. */
object SaveSocialMuteHandler : ServerNetworkPacketHandler<SaveSocialMutePacket> {
    override fun handle(packet: SaveSocialMutePacket, server: MinecraftServer, player: class_3222) {
        server.execute { SocialMuteStorage.writePrefs(player, packet.prefs) }
    }
}
