package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.MutePlayerPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Saves a per-player mute: notifications from a muted player are no longer stored for this player,
 * and the list comes back to the client on join.
 */
object MutePlayerHandler : ServerNetworkPacketHandler<MutePlayerPacket> {
    override fun handle(packet: MutePlayerPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (packet.targetUuid == player.method_5667()) return@execute
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.MUTE)) return@execute
            SocialData.get(server).setMuted(player.method_5667(), packet.targetUuid, packet.muted)
        }
    }
}
