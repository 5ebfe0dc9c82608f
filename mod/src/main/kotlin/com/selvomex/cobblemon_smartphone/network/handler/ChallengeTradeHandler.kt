/*
 * Handles a client's request to trade with another player on the server thread. It follows the
 * same steps as the battle challenge: a disabled message when social features are off, then a
 * silent stop if the limiter refuses. Otherwise the target UUID goes to
 * SmartphoneInteractionManager as a TRADE request.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ChallengeTradePacket
import com.selvomex.cobblemon_smartphone.social.SmartphoneInteractionManager

import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * C→S: server receives [ChallengeTradePacket] from client,
 * validates and forwards a trade request via [SmartphoneInteractionManager].
 */
object ChallengeTradeHandler : ServerNetworkPacketHandler<ChallengeTradePacket> {
    override fun handle(packet: ChallengeTradePacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) {
                player.method_7353(class_2561.method_43471("message.nbp.social.disabled").method_54663(ERROR_COLOR), false)
                return@execute
            }
            // Trade requests use the same FEED_PAGE limiter action as battle challenges and feed
            // paging.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.FEED_PAGE)) return@execute
            // The interaction type is the only difference from ChallengeBattleHandler's call.
            SmartphoneInteractionManager.sendRequest(
                player,
                packet.targetUuid,
                SmartphoneInteractionManager.InteractionType.TRADE
            )
        }
    }
    private const val ERROR_COLOR = 0xFD0100
}
