/*
 * Sends social notification preferences packed into one integer bitmask, which decode turns back
 * into SocialNotificationPrefs.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.social.SocialNotificationPrefs
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/** Persists social notification preferences. */
class SaveSocialMutePacket(
    val prefs: SocialNotificationPrefs
) : CobblemonSmartphoneNetworkPacket<SaveSocialMutePacket> {
    /**
     * Builds prefs with only doNotDisturb given; other preferences take their constructor
     * defaults.
     */
    constructor(muted: Boolean) : this(SocialNotificationPrefs(doNotDisturb = muted))

    /**
     * Reads through to doNotDisturb, so it reflects whatever bitmask decode received.
     */
    val muted: Boolean get() = prefs.doNotDisturb

    override val id = ID

    override fun encode(buffer: class_9129) {
        buffer.method_10804(prefs.toBitmask())
    }

    companion object {
        val ID: class_2960 = smartphoneResource("save_social_mute")

        fun decode(buffer: class_9129): SaveSocialMutePacket {
            val bitmask = buffer.method_10816()
            return SaveSocialMutePacket(SocialNotificationPrefs.fromBitmask(bitmask))
        }
    }
}
