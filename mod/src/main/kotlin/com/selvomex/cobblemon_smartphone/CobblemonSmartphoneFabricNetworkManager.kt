package com.selvomex.cobblemon_smartphone

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler
import com.cobblemon.mod.common.api.net.ServerNetworkPacketHandler
import com.selvomex.cobblemon_smartphone.network.handler.*
import com.selvomex.cobblemon_smartphone.network.packet.*
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_9129

/**
 * Registers every packet of the mod in its direction: serverbound ones with their server handler
 * at common init, clientbound ones with their client handler from the client initializer.
 */
object CobblemonSmartphoneFabricNetworkManager {

    /** Payload types of both directions and the server receivers; run once at common init. */
    fun registerMessages() {
        toServer(SaveNotesPacket.ID, SaveNotesPacket::decode, SaveNotesHandler)
        toClient(SyncNotesPacket.ID, SyncNotesPacket::decode)

        // rotom
        toServer(SaveRotomRadarPacket.ID, SaveRotomRadarPacket::decode, SaveRotomRadarHandler)
        toServer(CloseRotomDialoguePacket.ID, CloseRotomDialoguePacket::decode, CloseRotomDialogueHandler)
        toServer(SetRotomScanPriorityPacket.ID, SetRotomScanPriorityPacket::decode, SetRotomScanPriorityHandler)
        toServer(FuseRotomPacket.ID, FuseRotomPacket::decode, FuseRotomHandler)
        toServer(DefuseRotomPacket.ID, DefuseRotomPacket::decode, DefuseRotomHandler)
        toServer(SetSmartphoneOpenStatePacket.ID, SetSmartphoneOpenStatePacket::decode, SetSmartphoneOpenStateHandler)
        toServer(RotomDroneStatePacket.ID, RotomDroneStatePacket::decode, RotomDroneStateHandler)
        toClient(SyncRotomRadarPacket.ID, SyncRotomRadarPacket::decode)
        toClient(SyncRotomConfigPacket.ID, SyncRotomConfigPacket::decode)
        toClient(SyncRotomScanPacket.ID, SyncRotomScanPacket::decode)
        toClient(RotomScanCompletePacket.ID, RotomScanCompletePacket::decode)
        toClient(SyncRotomDialogueClosePacket.ID, SyncRotomDialogueClosePacket::decode)
        toClient(RotomAlertPacket.ID, RotomAlertPacket::decode)
        toClient(SyncRotomEquipStatePacket.ID, SyncRotomEquipStatePacket::decode)
        toClient(SyncRotomSocialSessionPacket.ID, SyncRotomSocialSessionPacket::decode)
        toClient(SyncSmartphoneOpenStatePacket.ID, SyncSmartphoneOpenStatePacket::decode)
        toClient(SyncRotomDroneStatePacket.ID, SyncRotomDroneStatePacket::decode)
    }

    /** The client receivers; run by the client initializer after [registerMessages]. */
    fun registerClientHandlers() {
        clientHandler(SyncNotesPacket.ID, SyncNotesHandler)

        // rotom
        clientHandler(SyncRotomRadarPacket.ID, SyncRotomRadarHandler)
        clientHandler(SyncRotomConfigPacket.ID, SyncRotomConfigHandler)
        clientHandler(SyncRotomScanPacket.ID, SyncRotomScanHandler)
        clientHandler(RotomScanCompletePacket.ID, RotomScanCompleteHandler)
        clientHandler(SyncRotomDialogueClosePacket.ID, SyncRotomDialogueCloseHandler)
    }

    fun sendToServer(packet: CobblemonSmartphoneNetworkPacket<*>) = ClientPlayNetworking.send(packet.id, packet)

    fun sendToPlayer(player: class_3222, packet: CobblemonSmartphoneNetworkPacket<*>) =
        ServerPlayNetworking.send(player, packet.id, packet)

    private fun <T : CobblemonSmartphoneNetworkPacket<T>> toServer(
        id: class_2960,
        decoder: (class_9129) -> T,
        handler: ServerNetworkPacketHandler<T>
    ) {
        PayloadTypeRegistry.playC2S().register<T>(id, { packet, buffer -> packet.encode(buffer) }, decoder)
        ServerPlayNetworking.registerGlobalReceiver<T>(id) { packet, context ->
            handler.handle(packet, context.server(), context.player())
        }
    }

    private fun <T : CobblemonSmartphoneNetworkPacket<T>> toClient(id: class_2960, decoder: (class_9129) -> T) {
        PayloadTypeRegistry.playS2C().register<T>(id, { packet, buffer -> packet.encode(buffer) }, decoder)
    }

    private fun <T : CobblemonSmartphoneNetworkPacket<T>> clientHandler(id: class_2960, handler: ClientNetworkPacketHandler<T>) {
        ClientPlayNetworking.registerGlobalReceiver<T>(id) { packet, context -> handler.handle(packet, context.client()) }
    }
}
