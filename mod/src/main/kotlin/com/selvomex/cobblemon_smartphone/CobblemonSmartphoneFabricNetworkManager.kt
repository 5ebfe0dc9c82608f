/*
 * Declares the mod's whole wire protocol in one place. registerMessages runs at common init and
 * gives every packet ID its payload codec in one direction, built from the packet's own encode and
 * its type's decode. Serverbound IDs also get a global receiver that hands the packet, the server
 * and the sending player to a fixed handler object. registerClientHandlers adds client receivers
 * for the clientbound IDs, apart from the rest because Fabric's client networking exists only on
 * the client. sendToServer and sendToPlayer route any packet by its own id, which must be
 * registered here in the matching direction.
 */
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
        // Each ID is registered once per direction. Running registerMessages a second time would
        // try to register every ID again, which Fabric's payload registry rejects.
        toServer(SaveThemePacket.ID, SaveThemePacket::decode, SaveThemeHandler)
        // The common initializer sends this at join, and only when a non-blank theme is stored.
        toClient(SyncThemePacket.ID, SyncThemePacket::decode)
        toServer(SaveSkinPacket.ID, SaveSkinPacket::decode, SaveSkinHandler)
        // Sent at join, and again to the players after every datapack reload.
        toClient(SyncSmartphoneSkinsPacket.ID, SyncSmartphoneSkinsPacket::decode)
        toServer(InstallUpgradePacket.ID, InstallUpgradePacket::decode, InstallUpgradeHandler)
        // InstallUpgradePacket is serverbound with its handler, while InstallUpgradeResultPacket
        // is clientbound and gets InstallUpgradeResultHandler in registerClientHandlers.
        toClient(InstallUpgradeResultPacket.ID, InstallUpgradeResultPacket::decode)
        toServer(SaveNotesPacket.ID, SaveNotesPacket::decode, SaveNotesHandler)
        // Sent on every join with whatever NotesStorage holds for the player.
        toClient(SyncNotesPacket.ID, SyncNotesPacket::decode)
        // apps
        toServer(SavePersonalCalendarPacket.ID, SavePersonalCalendarPacket::decode, SavePersonalCalendarHandler)
        toServer(DeleteServerCalendarEventPacket.ID, DeleteServerCalendarEventPacket::decode, DeleteServerCalendarEventHandler)
        // Carries the stored personal calendar together with the permission check the join
        // listener computes.
        toClient(SyncPersonalCalendarPacket.ID, SyncPersonalCalendarPacket::decode)
        toClient(SyncServerCalendarPacket.ID, SyncServerCalendarPacket::decode)
        // The two species Request packets go up with server handlers, and the two Response packets
        // below come down to their own client handlers.
        toServer(RequestSpeciesListPacket.ID, RequestSpeciesListPacket::decode, RequestSpeciesListHandler)
        toServer(RequestSpeciesDetailPacket.ID, RequestSpeciesDetailPacket::decode, RequestSpeciesDetailHandler)
        toClient(SpeciesListResponsePacket.ID, SpeciesListResponsePacket::decode)
        toClient(SpeciesDetailResponsePacket.ID, SpeciesDetailResponsePacket::decode)
        // Screens and actions go out at join and after each datapack reload. The screen-data and
        // open-screen packets are not sent by the common initializer.
        toClient(SyncDatapackScreensPacket.ID, SyncDatapackScreensPacket::decode)
        toClient(SyncDatapackScreenDataPacket.ID, SyncDatapackScreenDataPacket::decode)
        toClient(OpenDatapackScreenPacket.ID, OpenDatapackScreenPacket::decode)
        toClient(SyncDatapackActionsPacket.ID, SyncDatapackActionsPacket::decode)
        toServer(UpsertServerCalendarEventPacket.ID, UpsertServerCalendarEventPacket::decode, UpsertServerCalendarEventHandler)
        toServer(RequestDatapackScreenDataPacket.ID, RequestDatapackScreenDataPacket::decode, RequestDatapackScreenDataHandler)
        toServer(ExecuteDatapackScreenActionPacket.ID, ExecuteDatapackScreenActionPacket::decode, ExecuteDatapackScreenActionHandler)
        // ExecuteDatapackActionHandler serves as this receiver and also gets each disconnect, by
        // UUID, from the common initializer.
        toServer(ExecuteDatapackActionPacket.ID, ExecuteDatapackActionPacket::decode, ExecuteDatapackActionHandler)
        toServer(OpenCraftingTablePacket.ID, OpenCraftingTablePacket::decode, OpenCraftingTableHandler)
        toServer(SaveQuickActionsPacket.ID, SaveQuickActionsPacket::decode, SaveQuickActionsHandler)
        toClient(SyncQuickActionsPacket.ID, SyncQuickActionsPacket::decode)
        toServer(RequestStructureSearchPacket.ID, RequestStructureSearchPacket::decode, RequestStructureSearchHandler)
        toClient(StructureSearchResultPacket.ID, StructureSearchResultPacket::decode)
        // Sent only when the structure compass feature is on, while the search packets above are
        // registered regardless of that flag.
        toClient(SyncStructuresPacket.ID, SyncStructuresPacket::decode)
        toClient(OpenPokeInfoScreenPacket.ID, OpenPokeInfoScreenPacket::decode)
        toClient(OpenGpsScreenPacket.ID, OpenGpsScreenPacket::decode)
        // The screen-opening packets are registered clientbound only.
        toClient(OpenStructureCompassScreenPacket.ID, OpenStructureCompassScreenPacket::decode)

        // social
        toServer(CreatePostPacket.ID, CreatePostPacket::decode, CreatePostHandler)
        // All social IDs are registered even when social is disabled in the config, because no
        // feature check runs here.
        toServer(RequestFeedPagePacket.ID, RequestFeedPagePacket::decode, RequestFeedPageHandler)
        toServer(LikePostPacket.ID, LikePostPacket::decode, LikePostHandler)
        toServer(DeletePostPacket.ID, DeletePostPacket::decode, DeletePostHandler)
        toServer(VotePollPacket.ID, VotePollPacket::decode, VotePollHandler)
        toServer(PinPostPacket.ID, PinPostPacket::decode, PinPostHandler)
        toServer(ReportContentPacket.ID, ReportContentPacket::decode, ReportContentHandler)
        toServer(RequestCommentsPacket.ID, RequestCommentsPacket::decode, RequestCommentsHandler)
        toServer(AddCommentPacket.ID, AddCommentPacket::decode, AddCommentHandler)
        toServer(DeleteCommentPacket.ID, DeleteCommentPacket::decode, DeleteCommentHandler)
        toServer(RequestProfilePacket.ID, RequestProfilePacket::decode, RequestProfileHandler)
        toServer(RequestProfileListPacket.ID, RequestProfileListPacket::decode, RequestProfileListHandler)
        toServer(UpdateProfilePacket.ID, UpdateProfilePacket::decode, UpdateProfileHandler)
        toServer(ToggleFollowPacket.ID, ToggleFollowPacket::decode, ToggleFollowHandler)
        toServer(RequestNotificationsPacket.ID, RequestNotificationsPacket::decode, RequestNotificationsHandler)
        toServer(MarkNotificationReadPacket.ID, MarkNotificationReadPacket::decode, MarkNotificationReadHandler)
        toServer(SaveSocialMutePacket.ID, SaveSocialMutePacket::decode, SaveSocialMuteHandler)
        toServer(MutePlayerPacket.ID, MutePlayerPacket::decode, MutePlayerHandler)
        toServer(SendDmPacket.ID, SendDmPacket::decode, SendDmHandler)
        toServer(RequestDmThreadsPacket.ID, RequestDmThreadsPacket::decode, RequestDmThreadsHandler)
        toServer(RequestThreadPagePacket.ID, RequestThreadPagePacket::decode, RequestThreadPageHandler)
        toServer(ChallengeBattlePacket.ID, ChallengeBattlePacket::decode, ChallengeBattleHandler)
        toServer(ChallengeTradePacket.ID, ChallengeTradePacket::decode, ChallengeTradeHandler)
        toServer(CallActionPacket.ID, CallActionPacket::decode, CallActionHandler)
        // Photos go up by upload and request. SocialPhotoStore is told to forget the player's UUID
        // on disconnect.
        toServer(UploadSocialPhotoPacket.ID, UploadSocialPhotoPacket::decode, UploadSocialPhotoHandler)
        toServer(RequestSocialPhotoPacket.ID, RequestSocialPhotoPacket::decode, RequestSocialPhotoHandler)
        // Sent at every join, whatever the social flag, and built from the server config.
        toClient(SocialCapabilitiesPacket.ID, SocialCapabilitiesPacket::decode)
        toClient(SyncSocialMutePacket.ID, SyncSocialMutePacket::decode)
        // Sent at join only when social is enabled, with the list taken from SocialData.
        toClient(SyncMutedPlayersPacket.ID, SyncMutedPlayersPacket::decode)
        toClient(FeedPagePacket.ID, FeedPagePacket::decode)
        toClient(FeedPostUpdatePacket.ID, FeedPostUpdatePacket::decode)
        toClient(CommentsListPacket.ID, CommentsListPacket::decode)
        toClient(ProfileResponsePacket.ID, ProfileResponsePacket::decode)
        toClient(ProfileListResponsePacket.ID, ProfileListResponsePacket::decode)
        toClient(NotificationListPacket.ID, NotificationListPacket::decode)
        toClient(PushNotificationPacket.ID, PushNotificationPacket::decode)
        toClient(NewDmPacket.ID, NewDmPacket::decode)
        toClient(DmThreadListPacket.ID, DmThreadListPacket::decode)
        toClient(ThreadPagePacket.ID, ThreadPagePacket::decode)
        toClient(CallStatePacket.ID, CallStatePacket::decode)
        toClient(SocialPhotoUploadedPacket.ID, SocialPhotoUploadedPacket::decode)
        toClient(SocialPhotoDataPacket.ID, SocialPhotoDataPacket::decode)

        // rotom
        toServer(SaveRotomRadarPacket.ID, SaveRotomRadarPacket::decode, SaveRotomRadarHandler)
        toServer(CloseRotomDialoguePacket.ID, CloseRotomDialoguePacket::decode, CloseRotomDialogueHandler)
        toServer(SetRotomScanPriorityPacket.ID, SetRotomScanPriorityPacket::decode, SetRotomScanPriorityHandler)
        toServer(FuseRotomPacket.ID, FuseRotomPacket::decode, FuseRotomHandler)
        toServer(DefuseRotomPacket.ID, DefuseRotomPacket::decode, DefuseRotomHandler)
        // The phone's open state travels under two IDs: SetSmartphoneOpenStatePacket up, and
        // SyncSmartphoneOpenStatePacket down.
        toServer(SetSmartphoneOpenStatePacket.ID, SetSmartphoneOpenStatePacket::decode, SetSmartphoneOpenStateHandler)
        // Drone state also has one ID per direction. This one goes up to RotomDroneStateHandler,
        // and SyncRotomDroneStatePacket comes down.
        toServer(RotomDroneStatePacket.ID, RotomDroneStatePacket::decode, RotomDroneStateHandler)
        toClient(SyncRotomRadarPacket.ID, SyncRotomRadarPacket::decode)
        // Sent at join, before the Rotom and drone managers' join hooks run.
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
        // Every clientbound ID registered in registerMessages gets exactly one receiver here. A
        // receiver can only attach to an ID whose payload type is already registered, which is why
        // this must run second.
        clientHandler(SyncThemePacket.ID, SyncThemeHandler)
        clientHandler(SyncSmartphoneSkinsPacket.ID, SyncSmartphoneSkinsHandler)
        clientHandler(SyncNotesPacket.ID, SyncNotesHandler)
        // apps
        clientHandler(SyncPersonalCalendarPacket.ID, SyncPersonalCalendarHandler)
        clientHandler(SyncServerCalendarPacket.ID, SyncServerCalendarHandler)
        clientHandler(SpeciesListResponsePacket.ID, SpeciesListResponseHandler)
        clientHandler(SpeciesDetailResponsePacket.ID, SpeciesDetailResponseHandler)
        clientHandler(SyncDatapackScreensPacket.ID, SyncDatapackScreensHandler)
        clientHandler(SyncDatapackScreenDataPacket.ID, SyncDatapackScreenDataHandler)
        clientHandler(SyncDatapackActionsPacket.ID, SyncDatapackActionsHandler)
        clientHandler(OpenDatapackScreenPacket.ID, OpenDatapackScreenHandler)
        clientHandler(SyncQuickActionsPacket.ID, SyncQuickActionsHandler)
        clientHandler(StructureSearchResultPacket.ID, StructureSearchResultHandler)
        clientHandler(SyncStructuresPacket.ID, SyncStructuresHandler)
        clientHandler(OpenPokeInfoScreenPacket.ID, OpenPokeInfoScreenHandler)
        clientHandler(OpenGpsScreenPacket.ID, OpenGpsScreenHandler)
        clientHandler(OpenStructureCompassScreenPacket.ID, OpenStructureCompassScreenHandler)
        clientHandler(InstallUpgradeResultPacket.ID, InstallUpgradeResultHandler)

        // social
        clientHandler(SocialCapabilitiesPacket.ID, SocialCapabilitiesHandler)
        // Social receivers are attached on every client, whatever the server's social setting.
        clientHandler(SyncSocialMutePacket.ID, SyncSocialMuteHandler)
        clientHandler(SyncMutedPlayersPacket.ID, SyncMutedPlayersHandler)
        clientHandler(FeedPagePacket.ID, FeedPageHandler)
        clientHandler(FeedPostUpdatePacket.ID, FeedPostUpdateHandler)
        clientHandler(CommentsListPacket.ID, CommentsListHandler)
        clientHandler(ProfileResponsePacket.ID, ProfileResponseHandler)
        clientHandler(ProfileListResponsePacket.ID, ProfileListResponseHandler)
        clientHandler(NotificationListPacket.ID, NotificationListHandler)
        clientHandler(PushNotificationPacket.ID, PushNotificationHandler)
        clientHandler(NewDmPacket.ID, NewDmHandler)
        clientHandler(DmThreadListPacket.ID, DmThreadListHandler)
        clientHandler(ThreadPagePacket.ID, ThreadPageHandler)
        clientHandler(CallStatePacket.ID, CallStateHandler)
        clientHandler(SocialPhotoUploadedPacket.ID, SocialPhotoUploadedHandler)
        clientHandler(SocialPhotoDataPacket.ID, SocialPhotoDataHandler)

        // rotom
        clientHandler(SyncRotomDroneStatePacket.ID, SyncRotomDroneStateHandler)
        // The order among receivers does not matter, because each is keyed by its own ID.
        clientHandler(SyncRotomRadarPacket.ID, SyncRotomRadarHandler)
        clientHandler(SyncRotomConfigPacket.ID, SyncRotomConfigHandler)
        clientHandler(SyncRotomScanPacket.ID, SyncRotomScanHandler)
        clientHandler(RotomScanCompletePacket.ID, RotomScanCompleteHandler)
        clientHandler(SyncRotomDialogueClosePacket.ID, SyncRotomDialogueCloseHandler)
        clientHandler(SyncRotomEquipStatePacket.ID, SyncRotomEquipStateHandler)
        clientHandler(SyncRotomSocialSessionPacket.ID, SyncRotomSocialSessionHandler)
        clientHandler(SyncSmartphoneOpenStatePacket.ID, SyncSmartphoneOpenStateHandler)
        clientHandler(RotomAlertPacket.ID, RotomAlertHandler)
    }

    /**
     * Routes by packet.id, which must be registered serverbound in registerMessages for the packet
     * to be encoded.
     */
    fun sendToServer(packet: CobblemonSmartphoneNetworkPacket<*>) = ClientPlayNetworking.send(packet.id, packet)

    /**
     * Routes the same way toward one player; the ID must be one of the clientbound registrations.
     */
    fun sendToPlayer(player: class_3222, packet: CobblemonSmartphoneNetworkPacket<*>) =
        ServerPlayNetworking.send(player, packet.id, packet)

    /**
     * The self-referencing bound ties the decoder's result and the handler's parameter to one
     * concrete packet class. A mismatched decoder and handler pair therefore does not compile.
     */
    private fun <T : CobblemonSmartphoneNetworkPacket<T>> toServer(
        id: class_2960,
        decoder: (class_9129) -> T,
        handler: ServerNetworkPacketHandler<T>
    ) {
        // The payload type comes first and the receiver second, because Fabric refuses a receiver
        // for an ID with no registered payload type.
        PayloadTypeRegistry.playC2S().register<T>(id, { packet, buffer -> packet.encode(buffer) }, decoder)
        // The handler gets the server and the sending player straight from the receive context, so
        // handlers need no lookup of their own.
        ServerPlayNetworking.registerGlobalReceiver<T>(id) { packet, context ->
            handler.handle(packet, context.server(), context.player())
        }
    }

    /**
     * On the common side, clientbound IDs need only their codec. The receiver is added later by
     * clientHandler from the client initializer.
     */
    private fun <T : CobblemonSmartphoneNetworkPacket<T>> toClient(id: class_2960, decoder: (class_9129) -> T) {
        PayloadTypeRegistry.playS2C().register<T>(id, { packet, buffer -> packet.encode(buffer) }, decoder)
    }

    private fun <T : CobblemonSmartphoneNetworkPacket<T>> clientHandler(id: class_2960, handler: ClientNetworkPacketHandler<T>) {
        // The handler gets the client instance from the receive context.
        ClientPlayNetworking.registerGlobalReceiver<T>(id) { packet, context -> handler.handle(packet, context.client()) }
    }
}
