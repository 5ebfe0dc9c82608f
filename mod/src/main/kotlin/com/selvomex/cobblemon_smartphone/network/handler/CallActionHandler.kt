/*
 * Each call request runs on the server thread and spends one CALL slot of the player's rate limit
 * before anything else happens. Accept goes straight to SocialCallManager, and decline and hang-up
 * share one path there, so the client's choice between those two makes no difference here. Only a
 * start runs extra checks first, and a refused start gets one of three messages.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.compat.voicechat.VoiceChatBridge
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.CallActionPacket
import com.selvomex.cobblemon_smartphone.social.SocialCallManager
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.util.SocialMuteStorage
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Starts, answers, declines or ends a call. A call starts only when calls are enabled and can be
 * carried, the callee is online, takes calls and has not muted the caller.
 */
object CallActionHandler : ServerNetworkPacketHandler<CallActionPacket> {
    /**
     * Colour passed to every refusal message this handler sends.
     */
    private const val ERROR_COLOR = 0xFD0100

    override fun handle(packet: CallActionPacket, server: MinecraftServer, player: class_3222) {
        // SocialRequestLimiter keeps its history in a plain map meant for the server thread, so
        // the check runs inside this block, not on the calling thread.
        server.execute {
            // The limit is spent before the action is read, so accepting and hanging up draw on
            // the same CALL budget (10 per 10 s) as starting. An over-limit request is dropped
            // with no reply.
            if (!SocialRequestLimiter.allow(player.method_5667(), SocialRequestLimiter.Action.CALL)) return@execute
            when (packet.action) {
                CallActionPacket.Action.START -> start(server, player, packet)
                CallActionPacket.Action.ACCEPT -> SocialCallManager.accept(player, packet.targetUuid)
                CallActionPacket.Action.DECLINE, CallActionPacket.Action.HANGUP -> SocialCallManager.hangUp(player, packet.targetUuid)
            }
        }
    }

    private fun start(server: MinecraftServer, player: class_3222, packet: CallActionPacket) {
        val features = CobblemonSmartphone.config.features
        // Social off, calls off or no voice-chat bridge all give the same calls_unavailable
        // message, and the bridge is asked again on every start.
        if (!features.enableSocial || !features.enableCalls || !VoiceChatBridge.isAvailable()) {
            player.method_7353(class_2561.method_43471("message.nbp.social.calls_unavailable").method_54663(ERROR_COLOR), true)
            return
        }
        val target = server.method_3760().method_14602(packet.targetUuid)
        // Calling yourself gets target_offline too, as does any UUID not in the online player
        // list.
        if (target == null || target == player) {
            player.method_7353(class_2561.method_43471("message.nbp.social.target_offline").method_54663(ERROR_COLOR), true)
            return
        }
        val prefs = SocialMuteStorage.readPrefs(target)
        val muted = SocialData.get(server).isMuted(target.method_5667(), player.method_5667())
        // The checks run left to right, so SocialCallManager.start is reached only when the callee
        // allows calls from this player. A false from it gets the same call_busy message as
        // do-not-disturb, calls switched off or a mute.
        if (prefs.doNotDisturb || !prefs.calls || muted || !SocialCallManager.start(player, target)) {
            player.method_7353(class_2561.method_43471("message.nbp.social.call_busy").method_54663(ERROR_COLOR), true)
        }
    }
}
