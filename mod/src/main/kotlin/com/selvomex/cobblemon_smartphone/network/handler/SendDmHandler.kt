/*
 * Handles one direct message per request on the server thread through a chain of early returns,
 * some silent and some with an error shown to the sender. Only a message that passes every check
 * is stored, stamps the sender's cooldown and produces NewDmPacket replies.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.NewDmPacket
import com.selvomex.cobblemon_smartphone.network.packet.SendDmPacket
import com.selvomex.cobblemon_smartphone.social.SocialData
import java.util.UUID
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Server handler for [SendDmPacket]: checks the feature flag, rate limit, message cooldown and the
 * recipient's "DMs from mutual follows only" setting, cuts the text to the configured length,
 * stores the message and sends it to the recipient (when online) and back to the sender.
 */
object SendDmHandler : ServerNetworkPacketHandler<SendDmPacket> {
    private const val ERROR_COLOR = 0xFD0100

    /** Last successful message time (seconds) per player. */
    private val lastMessage = mutableMapOf<UUID, Long>()

    override fun handle(packet: SendDmPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) {
                player.method_7353(class_2561.method_43471("message.nbp.social.disabled").method_54663(ERROR_COLOR), true)
                return@execute
            }
            val uuid = player.method_5667()
            val targetUuid = packet.targetUuid
            // Messages to oneself are dropped before the limiter is asked, so they don't count
            // against it.
            if (targetUuid == uuid) return@execute
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.SEND_DM)) return@execute

            val cooldown = CobblemonSmartphone.config.cooldowns.socialMessage
            val now = System.currentTimeMillis() / 1000
            // With no entry the last time is 0, so remaining is far below zero. Example: cooldown
            // 5, last send at 100, now 103 gives remaining 2. A cooldown of 0 or less never
            // blocks.
            val remaining = cooldown - (now - (lastMessage[uuid] ?: 0L))
            if (cooldown > 0 && remaining > 0) {
                player.method_7353(
                    class_2561.method_43469("message.nbp.social.cooldown", remaining.toInt()).method_54663(ERROR_COLOR), true
                )
                return@execute
            }

            // The text is trimmed, then cut, and a limit of 0 or less still keeps one character.
            // Whitespace-only text becomes empty and is dropped silently.
            val text = packet.text.trim().take(CobblemonSmartphone.config.social.maxMessageLength.coerceAtLeast(1))
            if (text.isEmpty()) return@execute

            val data = SocialData.get(server)
            val target = server.method_3760().method_14602(targetUuid)
            // The name comes from the online player first, then from the server's lookup, then
            // from a non-blank stored profile name. If all three fail, the target counts as
            // unknown.
            val targetName = target?.method_7334()?.name
                ?: server.method_3793()?.method_14512(targetUuid)?.orElse(null)?.name
                ?: data.findProfile(targetUuid)?.name?.takeIf { it.isNotBlank() }
            if (targetName == null) {
                player.method_7353(class_2561.method_43471("message.nbp.social.target_unknown").method_54663(ERROR_COLOR), true)
                return@execute
            }
            // A target without a stored profile has no mutual-only setting.
            if (data.findProfile(targetUuid)?.dmMutualOnly == true && !data.isMutualFollow(uuid, targetUuid)) {
                player.method_7353(class_2561.method_43471("message.nbp.social.dm_mutual_only").method_54663(ERROR_COLOR), true)
                return@execute
            }

            val name = player.method_7334().name
            val message = data.addMessage(uuid, name, targetUuid, targetName, text)
            // Stamped only after storing, so refused attempts don't restart the cooldown.
            lastMessage[uuid] = now

            val allowCustom = CobblemonSmartphone.config.social.allowCustomDisplayNames
            NewDmPacket(targetUuid, data.resolveDisplayName(targetUuid, targetName, allowCustom), message).sendToPlayer(player)
            // An offline recipient gets no packet here, and the message is only stored.
            target?.let { NewDmPacket(uuid, data.resolveDisplayName(uuid, name, allowCustom), message).sendToPlayer(it) }
        }
    }
}
