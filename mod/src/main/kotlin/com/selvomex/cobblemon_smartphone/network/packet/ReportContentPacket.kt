/*
 * Carries a report about some content: a target type name, a numeric target id and a free-text
 * reason, written and read in that order.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.ReportTargetType
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class ReportContentPacket(val targetType: ReportTargetType, val targetId: Long, val reason: String) : CobblemonSmartphoneNetworkPacket<ReportContentPacket> {
    override val id: class_2960 = ReportContentPacket.ID
    override fun encode(buffer: class_9129) { buffer.method_10814(targetType.name); buffer.method_10791(targetId); buffer.method_10788(reason, 256) }
    companion object {
        val ID: class_2960 = smartphoneResource("report_content")
        /**
         * Kotlin evaluates these arguments left to right, so the fields are read in the order
         * encode wrote them. An unknown type name falls back to POST instead of throwing.
         */
        fun decode(buffer: class_9129) = ReportContentPacket(runCatching { ReportTargetType.valueOf(buffer.method_10800(32)) }.getOrDefault(ReportTargetType.POST), buffer.method_10792(), buffer.method_10800(256))
    }
}
