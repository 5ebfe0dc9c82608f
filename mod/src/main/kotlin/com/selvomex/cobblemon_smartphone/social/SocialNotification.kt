/*
 * Holds one social notification aimed at a target player and converts it to and from a tag for
 * storage. toNbt writes every field under a fixed key, saving the type as its enum ordinal.
 * fromNbt reads the same keys back and returns null when either UUID key is absent.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_2487

data class SocialNotification(
    val id: Long,
    val targetUuid: UUID,
    val actorUuid: UUID,
    val actorName: String,
    val type: SocialNotificationType,
    val referenceId: Long = 0L,
    val message: String = "",
    val timestamp: Long,
    var read: Boolean = false
) {
    fun toNbt(): class_2487 = class_2487().apply {
        method_10544(ID_KEY, id)
        method_25927(TARGET_UUID_KEY, targetUuid)
        method_25927(ACTOR_UUID_KEY, actorUuid)
        method_10582(ACTOR_NAME_KEY, actorName)
        // The type is saved as its ordinal, so reordering SocialNotificationType's constants
        // changes how tags written earlier decode once fromNbt passes the number to byId.
        method_10569(TYPE_KEY, type.ordinal)
        method_10544(REFERENCE_ID_KEY, referenceId)
        method_10582(MESSAGE_KEY, message)
        method_10544(TIMESTAMP_KEY, timestamp)
        method_10556(READ_KEY, read)
    }

    /**
     * These keys are shared by toNbt and fromNbt, so renaming one stops tags written earlier from
     * being read back.
     */
    companion object {
        private const val ID_KEY = "id"
        private const val TARGET_UUID_KEY = "target_uuid"
        private const val ACTOR_UUID_KEY = "actor_uuid"
        private const val ACTOR_NAME_KEY = "actor_name"
        private const val TYPE_KEY = "type"
        private const val REFERENCE_ID_KEY = "reference_id"
        private const val MESSAGE_KEY = "message"
        private const val TIMESTAMP_KEY = "timestamp"
        private const val READ_KEY = "read"

        fun fromNbt(tag: class_2487): SocialNotification? {
            // Only the two UUID keys are checked; a tag lacking either gives null rather than a
            // notification, and no other key is checked before reading.
            if (!tag.method_25928(TARGET_UUID_KEY) || !tag.method_25928(ACTOR_UUID_KEY)) return null
            return SocialNotification(
                id = tag.method_10537(ID_KEY),
                targetUuid = tag.method_25926(TARGET_UUID_KEY),
                actorUuid = tag.method_25926(ACTOR_UUID_KEY),
                actorName = tag.method_10558(ACTOR_NAME_KEY),
                type = SocialNotificationType.byId(tag.method_10550(TYPE_KEY)),
                referenceId = tag.method_10537(REFERENCE_ID_KEY),
                message = tag.method_10558(MESSAGE_KEY),
                timestamp = tag.method_10537(TIMESTAMP_KEY),
                read = tag.method_10577(READ_KEY)
            )
        }
    }
}
