// Plain stand-in for the Pokémon host mod's Fabric entry points, written for this project.
package com.cobblemon.mod.fabric;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.client.gui.trade.TradeGUI;
import com.cobblemon.mod.common.command.PokemonCommands;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.net.messages.client.trade.TradeStartedPacket;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The host mod's start, a mod built into the stand-in Fabric Loader. Main: the /pokegive and
 * /pokespawn commands, the balls (cobblemon:poke_ball, and cobblemon:master_ball that always
 * catches), and the host packets that have a client side sent over the player's connection. Client:
 * a started trade opens the trade screen.
 */
public final class CobblemonFabric implements ModInitializer, ClientModInitializer {
    @Override public void onInitialize() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> PokemonCommands.register(dispatcher));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", "poke_ball"), new PokeBallItem(1));
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", "master_ball"), new PokeBallItem(255));
        PayloadTypeRegistry.playS2C().<TradeStartedPacket>register(TradeStartedPacket.ID, TradeStartedPacket::encode, TradeStartedPacket::decode);
        CobblemonNetwork.clientBound = (player, packet) -> {
            if (!PayloadTypeRegistry.playS2C().isRegistered(packet.getId())) return false;
            ServerPlayNetworking.send(player, packet.getId(), packet);
            return true;
        };
    }

    @Override public void onInitializeClient() {
        ClientPlayNetworking.<TradeStartedPacket>registerGlobalReceiver(TradeStartedPacket.ID, (packet, context) -> context.client().method_1507(new TradeGUI(packet)));
    }
}
