/*
 * Tells the client which social features are on and what limits apply. fromServerConfig builds the
 * capabilities from the server config, clamping numbers into range and gating sub-features on the
 * social switch. encode and decode move the ten fields in one fixed order: four flags, five
 * integers, then the display-name flag.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.compat.voicechat.VoiceChatBridge
import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

/** Server-originated social limits and feature availability. */
class SocialCapabilitiesPacket(
    val capabilities: SocialClientSession.Capabilities
) : CobblemonSmartphoneNetworkPacket<SocialCapabilitiesPacket> {
    override val id = ID

    /**
     * Field order here must match decode exactly; adding or moving a field in only one of them
     * shifts every later read.
     */
    override fun encode(buffer: class_9129) {
        capabilities.apply {
            buffer.method_52964(enabled)
            buffer.method_52964(callsEnabled)
            buffer.method_52964(battleEnabled)
            buffer.method_52964(tradeEnabled)
            buffer.method_10804(maxPostLength)
            buffer.method_10804(maxMessageLength)
            buffer.method_10804(postCooldownSeconds)
            buffer.method_10804(messageCooldownSeconds)
            buffer.method_10804(threadPageSize)
            buffer.method_52964(allowCustomDisplayNames)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("social_capabilities")

        /**
         * Values come back exactly as sent; the config clamps are not applied again here.
         */
        fun decode(buffer: class_9129): SocialCapabilitiesPacket {
            return SocialCapabilitiesPacket(
                SocialClientSession.Capabilities(
                    enabled = buffer.readBoolean(),
                    callsEnabled = buffer.readBoolean(),
                    battleEnabled = buffer.readBoolean(),
                    tradeEnabled = buffer.readBoolean(),
                    maxPostLength = buffer.method_10816(),
                    maxMessageLength = buffer.method_10816(),
                    postCooldownSeconds = buffer.method_10816(),
                    messageCooldownSeconds = buffer.method_10816(),
                    threadPageSize = buffer.method_10816(),
                    allowCustomDisplayNames = buffer.readBoolean()
                )
            )
        }

        /**
         * Booleans are combined so no sub-feature is reported on while social is off, and calls
         * also need the voice chat bridge to report itself available.
         */
        fun fromServerConfig(): SocialCapabilitiesPacket {
            val config = CobblemonSmartphone.config
            // Numeric limits are clamped: maxPostLength 0 becomes 1 and 10000 becomes 4096, a
            // cooldown of -5 becomes 0, and threadPageSize 500 becomes 100.
            return SocialCapabilitiesPacket(
                SocialClientSession.Capabilities(
                    enabled = config.features.enableSocial,
                    callsEnabled = config.features.enableSocial && config.features.enableCalls && VoiceChatBridge.isAvailable(),
                    battleEnabled = config.features.enableSocial && config.social.enableRemoteBattle,
                    tradeEnabled = config.features.enableSocial && config.social.enableRemoteTrade,
                    maxPostLength = config.social.maxPostLength.coerceIn(1, 4096),
                    maxMessageLength = config.social.maxMessageLength.coerceIn(1, 4096),
                    postCooldownSeconds = config.cooldowns.socialPost.coerceAtLeast(0),
                    messageCooldownSeconds = config.cooldowns.socialMessage.coerceAtLeast(0),
                    threadPageSize = config.social.threadPageSize.coerceIn(1, 100),
                    allowCustomDisplayNames = config.social.allowCustomDisplayNames
                )
            )
        }
    }
}
