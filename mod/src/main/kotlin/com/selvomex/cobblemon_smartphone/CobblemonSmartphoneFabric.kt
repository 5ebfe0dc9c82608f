package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.command.SocialCommands
import com.selvomex.cobblemon_smartphone.config.SmartphoneConfig
import com.selvomex.cobblemon_smartphone.network.SocialRequestLimiter
import com.selvomex.cobblemon_smartphone.network.packet.SocialCapabilitiesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncMutedPlayersPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncSocialMutePacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import com.selvomex.cobblemon_smartphone.social.SmartphoneInteractionManager
import com.selvomex.cobblemon_smartphone.social.SocialCallManager
import com.selvomex.cobblemon_smartphone.social.SocialData
import com.selvomex.cobblemon_smartphone.social.SocialEvents
import com.selvomex.cobblemon_smartphone.util.NotesStorage
import com.selvomex.cobblemon_smartphone.util.SocialMuteStorage
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents

/**
 * The Fabric main entry point: loads the config, then registers what the common side of each
 * built part needs (packets with their server handlers, commands, events, reload listeners).
 */
class CobblemonSmartphoneFabric : ModInitializer {
    override fun onInitialize() {
        CobblemonSmartphone.config = SmartphoneConfig.load()
        CobblemonSmartphoneFabricNetworkManager.registerMessages()

        ServerPlayConnectionEvents.JOIN.register { handler, _, _ ->
            val player = handler.field_14140
            SyncNotesPacket(NotesStorage.read(player)).sendToPlayer(player)
        }

        // social
        SocialEvents.register()
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> SocialCommands.register(dispatcher) }
        ServerPlayConnectionEvents.JOIN.register { handler, _, server ->
            val player = handler.field_14140
            SocialCapabilitiesPacket.fromServerConfig().sendToPlayer(player)
            SyncSocialMutePacket(SocialMuteStorage.readPrefs(player)).sendToPlayer(player)
            if (CobblemonSmartphone.config.features.enableSocial) {
                val data = SocialData.get(server)
                // Known to the trainer directory from the first join, under their current name.
                data.profileFor(player.method_5667(), player.method_7334().name)
                SyncMutedPlayersPacket(data.mutedBy(player.method_5667())).sendToPlayer(player)
            }
        }
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            val player = handler.field_14140
            SmartphoneInteractionManager.onLogout(player)
            SocialCallManager.onLogout(player)
            SocialRequestLimiter.forget(player.method_5667())
        }
    }
}
