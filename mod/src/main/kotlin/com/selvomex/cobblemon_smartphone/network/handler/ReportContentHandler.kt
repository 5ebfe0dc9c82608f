/*
 * Records a player's report against a post or a comment and alerts operators about it. After the
 * feature flag and the rate limiter, it looks up the author of the reported item. If the item no
 * longer exists, the handler stops before anything is stored or sent. Otherwise the report goes
 * into SocialData, the reporter gets a confirmation, and each listed player who passes the
 * permission check receives a coloured alert. The alert gives the reporter's name, the kind of
 * item, its id and the reason.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.ReportContentPacket
import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.social.SocialData
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object ReportContentHandler : ServerNetworkPacketHandler<ReportContentPacket> {
    /**
     * Permission level checked with method_5687 when choosing who receives the alert.
     */
    private const val OP_PERMISSION_LEVEL = 2
    private const val SUCCESS_COLOR = 0x55FF55
    private const val MOD_COLOR = 0xFFAA00

    override fun handle(packet: ReportContentPacket, server: MinecraftServer, player: class_3222) {
        server.execute {
            if (!CobblemonSmartphone.config.features.enableSocial) return@execute
            val uuid = player.method_5667()
            // Reports count against the DELETE action's limit rather than a budget of their own.
            if (!SocialRequestLimiter.allow(uuid, SocialRequestLimiter.Action.DELETE)) return@execute
            val data = SocialData.get(server)
            // A null author from either lookup, meaning the id matched nothing, ends the handler
            // through the elvis return.
            val targetAuthor = when (packet.targetType) {
                ReportTargetType.POST -> data.postById(packet.targetId)?.authorUuid
                ReportTargetType.COMMENT -> data.commentById(packet.targetId)?.authorUuid
            } ?: return@execute
            data.addReport(
                packet.targetType,
                packet.targetId,
                uuid,
                player.method_7334().name,
                targetAuthor,
                packet.reason
            )
            player.method_7353(class_2561.method_43471("message.nbp.social.report_sent").method_54663(SUCCESS_COLOR), true)

            // The enum name in lower case, so POST becomes "post", is shown to operators as the
            // kind of item.
            val kindName = packet.targetType.name.lowercase()
            // The alert component is built once and the same instance is sent to every recipient.
            val opMsg = class_2561.method_43469(
                "message.nbp.social.mod_alert",
                player.method_7334().name,
                kindName,
                packet.targetId,
                packet.reason
            ).method_54663(MOD_COLOR)
            // The reporter is not excluded, so they also see the alert if they pass the permission
            // check.
            server.method_3760().method_14571().forEach { op ->
                if (op.method_5687(OP_PERMISSION_LEVEL)) op.method_43496(opMsg)
            }
        }
    }
}
