// Plain stand-in for the Pokémon host mod's Fabric entry points, written for this project.
package com.cobblemon.mod.fabric;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.player.PlayerInstancedDataStoreManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.trade.TradeGUI;
import com.cobblemon.mod.common.command.PokemonCommands;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.net.messages.client.storage.PartySyncPacket;
import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * The host mod's start, a mod built into the stand-in Fabric Loader. Main: the /pokegive and
 * /pokespawn commands, the balls (cobblemon:poke_ball, and cobblemon:master_ball that always
 * catches), the host packets that have a client side sent over the player's connection, each
 * player's party, PC and Pokédex saved when they leave (world/pokemon/UUID.dat) and read back (the
 * party and PC when they log in, the Pokédex when it is first asked for), and the party sent to
 * their client at login (after it is read) and whenever it changes. Client: a started trade opens
 * the trade screen; the party sent fills the client's party.
 */
public final class CobblemonFabric implements ModInitializer, ClientModInitializer {
    private static volatile MinecraftServer server;
    /** The players whose saved Pokémon data was read since they logged in; a client coming back to one online does not read it again. */
    private static final Set<UUID> loaded = ConcurrentHashMap.newKeySet();

    @Override public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> PokemonCommands.register(dispatcher));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", "poke_ball"), new PokeBallItem(1));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", "master_ball"), new PokeBallItem(255));
        PayloadTypeRegistry.playS2C().<TradeStartedPacket>register(TradeStartedPacket.ID, TradeStartedPacket::encode, TradeStartedPacket::decode);
        PayloadTypeRegistry.playS2C().<PartySyncPacket>register(PartySyncPacket.ID, PartySyncPacket::encode, PartySyncPacket::decode);
        CobblemonNetwork.clientBound = (player, packet) -> {
            if (!PayloadTypeRegistry.playS2C().isRegistered(packet.getId())) return false;
            ServerPlayNetworking.send(player, packet.getId(), packet);
            return true;
        };
        ServerLifecycleEvents.SERVER_STARTED.register(started -> {
            server = started;
            PlayerInstancedDataStoreManager.saved = playerId -> MinecraftServer.readNbt(dataFile(started, playerId));
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, joined) -> {
            UUID playerId = handler.field_14140.method_5667();
            if (loaded.add(playerId)) load(joined, playerId);
            sendParty(handler.field_14140);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, left) -> {
            UUID playerId = handler.field_14140.method_5667();
            save(left, playerId);
            loaded.remove(playerId);
        });
        PlayerPartyStore.changed = party -> {
            MinecraftServer current = server;
            class_3222 player = current == null ? null : current.method_3760().method_14602(party.getPlayerId());
            if (player != null) sendParty(player);
        };
    }

    private static Path dataFile(MinecraftServer server, UUID playerId) {
        return server.getWorldDir().resolve("pokemon").resolve(playerId + ".dat");
    }

    /** Reads the player's party and PC saved by {@link #save}, when there are any. */
    private static void load(MinecraftServer server, UUID playerId) {
        class_2487 saved = MinecraftServer.readNbt(dataFile(server, playerId));
        if (saved == null) return;
        class_5455 registries = server.method_30611();
        PlayerPartyStore.forPlayer(playerId).loadFromNBT(registries, saved.method_10554("Party", 10));
        PCStore.forPlayer(playerId).loadFromNBT(registries, saved.method_10554("PC", 10));
    }

    private static void save(MinecraftServer server, UUID playerId) {
        class_5455 registries = server.method_30611();
        class_2487 nbt = new class_2487();
        nbt.method_10566("Party", PlayerPartyStore.forPlayer(playerId).saveToNBT(registries));
        nbt.method_10566("PC", PCStore.forPlayer(playerId).saveToNBT(registries));
        nbt.method_10566("Pokedex", Cobblemon.playerDataManager.getPokedexData(playerId).saveToNBT());
        try {
            class_2507.write(nbt, dataFile(server, playerId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void sendParty(class_3222 player) {
        new PartySyncPacket(PlayerPartyStore.forPlayer(player.method_5667()).getSlots()).sendToPlayer(player);
    }

    @Override public void onInitializeClient() {
        ClientPlayNetworking.<TradeStartedPacket>registerGlobalReceiver(TradeStartedPacket.ID, (packet, context) -> context.client().method_1507(new TradeGUI(packet)));
        ClientPlayNetworking.<PartySyncPacket>registerGlobalReceiver(PartySyncPacket.ID, (packet, context) -> {
            for (int i = 0; i < PlayerPartyStore.SIZE; i++) CobblemonClient.storage.getParty().getSlots().set(i, packet.getSlots().get(i));
        });
    }
}
