/*
 * Shows a Rotom detection alert on the client thread. Nothing happens when Rotom is disabled in
 * the client config or client.field_1724 is null. If the packet requests a sound, a shiny
 * detection and a target detection each get a different sound. The message is a "[Rotom] " prefix
 * followed by a translated line, sent to both the action bar and chat.
 * RotomTrackerClientState.onAlert then receives the packet, whatever the sound setting was.
 */
package com.selvomex.cobblemon_smartphone.network.handler

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.client.RotomTrackerClientState
import com.selvomex.cobblemon_smartphone.network.packet.RotomAlertPacket
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310

object RotomAlertHandler : ClientNetworkPacketHandler<RotomAlertPacket> {

    override fun handle(packet: RotomAlertPacket, client: class_310) {
        client.execute {
            if (!RotomScannerClientState.clientConfig.enableRotom) return@execute
            val player = client.field_1724 ?: return@execute

            if (packet.soundAlert) {
                if (packet.isShiny) {
                    // Shiny detection — special sound
                    player.method_5783(
                        CobblemonSounds.POKE_BALL_SHINY_SEND_OUT,
                        1.0f, 1.0f
                    )
                } else {
                    // Known target detection — standard sound
                    player.method_5783(
                        CobblemonSounds.FISHING_NOTIFICATION,
                        0.8f, 1.2f
                    )
                }
            }

            val msgColor = class_124.field_1075
            val prefix = class_2561.method_43470("[Rotom] ").method_27695(class_124.field_1065, class_124.field_1067)

            // isShiny takes precedence, and the shiny message carries only the species name and
            // distance. The target message also includes the IV percentage and the nature.
            val text = when {
                packet.isShiny -> {
                    class_2561.method_43473()
                        .method_10852(prefix)
                        .method_10852(
                            class_2561.method_43469(
                                "cobblemon_smartphone.rotom.alert_shiny",
                                packet.speciesName,
                                packet.distance
                            )
                                .method_27692(class_124.field_1054)
                        )
                }
                else -> {
                    class_2561.method_43473()
                        .method_10852(prefix)
                        .method_10852(
                            class_2561.method_43469(
                                "cobblemon_smartphone.rotom.alert_target",
                                packet.speciesName,
                                packet.ivPercent,
                                packet.nature.replaceFirstChar { it.uppercase() },
                                packet.distance
                            )
                                .method_27692(msgColor)
                        )
                }
            }
            player.method_7353(text, true)  // Actionbar
            player.method_7353(text, false)  // Chat

            // The tracker is updated after the messages are shown and also when soundAlert is
            // false.
            RotomTrackerClientState.onAlert(packet)
        }
    }
}
