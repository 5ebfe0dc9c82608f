/*
 * Sends social notification preferences packed into one integer. decode rebuilds them with
 * fromBitmask, so toBitmask and fromBitmask must agree on the bit layout.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncSocialMutePacket(
    val prefs: SocialNotificationPrefs,
) : CobblemonSmartphoneNetworkPacket<SyncSocialMutePacket> {
    override val id: class_2960 = ID

    /** Single-flag mute; maps to do-not-disturb. */
    constructor(muted: Boolean) : this(
        SocialNotificationPrefs(doNotDisturb = muted)
    )

    /**
     * Reads only the do-not-disturb flag, so prefs that have other flags set can still report as
     * not muted.
     */
    val muted: Boolean get() = prefs.doNotDisturb

    override fun encode(buffer: class_9129) {
        buffer.method_10804(prefs.toBitmask())
    }

    companion object {
        val ID = smartphoneResource("sync_social_mute")

        fun decode(buffer: class_9129): SyncSocialMutePacket {
            return SyncSocialMutePacket(SocialNotificationPrefs.fromBitmask(buffer.method_10816()))
        }
    }
}
