/*
 * Holds one report against a target and converts it to and from an NBT compound under fixed string
 * keys. fromNbt reads the same keys that toNbt writes.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID
import net.minecraft.class_2487

/** Uma denúncia. */
data class SocialReport(
    val id: Long,
    val targetType: ReportTargetType,
    val targetId: Long,
    val reporterUuid: UUID,
    val reporterName: String,
    val targetAuthorUuid: UUID,
    val reason: String,
    val timestamp: Long,
) {
    fun toNbt(): class_2487 = class_2487().apply {
        method_10544("id", id)
        // The enum constant's name is stored, so a tag saved before a constant is renamed will not
        // match later, and fromNbt falls back to POST.
        method_10582("type", targetType.name)
        method_10544("target_id", targetId)
        method_25927("reporter_uuid", reporterUuid)
        method_10582("reporter_name", reporterName)
        method_25927("author_uuid", targetAuthorUuid)
        method_10582("reason", reason)
        method_10544("timestamp", timestamp)
    }

    companion object {
        fun fromNbt(tag: class_2487): SocialReport? {
            // Both UUID entries are required. If either is missing, the result is null rather than
            // a partial report.
            if (!tag.method_25928("reporter_uuid") || !tag.method_25928("author_uuid")) return null
            return SocialReport(
                id = tag.method_10537("id"),
                targetType = runCatching { ReportTargetType.valueOf(tag.method_10558("type")) }.getOrDefault(ReportTargetType.POST),
                targetId = tag.method_10537("target_id"),
                reporterUuid = tag.method_25926("reporter_uuid"),
                reporterName = tag.method_10558("reporter_name"),
                targetAuthorUuid = tag.method_25926("author_uuid"),
                reason = tag.method_10558("reason"),
                timestamp = tag.method_10537("timestamp"),
            )
        }
    }
}
