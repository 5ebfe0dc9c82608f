/*
 * Carries a notification in the form sent over the network: the target UUID is left out and the
 * actor's skin URL is optional. of copies a SocialNotification and, when a server is given, asks
 * SkinUrlResolver for the URL. encode writes the fields to a buffer and decode reads them back in
 * the same order, so the two must always change together.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer

data class SocialNotificationView(
    val id: Long,
    val actorUuid: UUID,
    val actorName: String,
    val type: SocialNotificationType,
    val referenceId: Long,
    val message: String,
    val timestamp: Long,
    val read: Boolean,
    val skinUrl: String? = null
) {
    /**
     * The buffer holds no field names, so this write order must match decode's read order exactly.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10791(id)
        buffer.method_10797(actorUuid)
        buffer.method_10814(actorName)
        // The type is sent as its ordinal, so both sides need the same constant order in
        // SocialNotificationType.
        buffer.method_10804(type.ordinal)
        buffer.method_10791(referenceId)
        buffer.method_10814(message)
        buffer.method_52974(timestamp)
        buffer.method_52964(read)
        // Presence flag, followed by the skin URL only when one is set
        buffer.method_52964(skinUrl != null)
        skinUrl?.let { buffer.method_10814(it) }
    }

    companion object {
        /**
         * Without a server, skinUrl stays null, and encode then writes only a false presence flag
         * for it.
         */
        fun of(notif: SocialNotification, server: MinecraftServer? = null) = SocialNotificationView(
            id = notif.id,
            actorUuid = notif.actorUuid,
            actorName = notif.actorName,
            type = notif.type,
            referenceId = notif.referenceId,
            message = notif.message,
            timestamp = notif.timestamp,
            read = notif.read,
            skinUrl = if (server != null) SkinUrlResolver.resolve(server, notif.actorUuid) else null
        )

        /**
         * Reads in encode's order; any mismatch would shift every later field and misread the rest
         * of the buffer.
         */
        fun decode(buffer: class_9129): SocialNotificationView {
            val id = buffer.method_10792()
            val actorUuid = buffer.method_10790()
            val actorName = buffer.method_19772()
            val type = SocialNotificationType.byId(buffer.method_10816())
            val referenceId = buffer.method_10792()
            val message = buffer.method_19772()
            val timestamp = buffer.readLong()
            val read = buffer.readBoolean()
            val skinUrl = if (buffer.readBoolean()) buffer.method_19772() else null
            return SocialNotificationView(
                id = id,
                actorUuid = actorUuid,
                actorName = actorName,
                type = type,
                referenceId = referenceId,
                message = message,
                timestamp = timestamp,
                read = read,
                skinUrl = skinUrl
            )
        }
    }
}
