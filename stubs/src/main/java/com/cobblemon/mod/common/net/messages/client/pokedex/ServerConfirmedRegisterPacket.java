// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.net.messages.client.pokedex;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.pokedex.PokedexLearnedInformation;
import net.minecraft.class_2960;
import net.minecraft.class_9129;

/** Server to client: the species was registered in the player's Pokédex, with what was learned. */
public class ServerConfirmedRegisterPacket implements NetworkPacket<ServerConfirmedRegisterPacket> {
    public static final class_2960 ID = class_2960.method_60655("cobblemon", "server_confirmed_register");

    private final class_2960 species;
    private final PokedexLearnedInformation newInformation;

    public ServerConfirmedRegisterPacket(class_2960 species, PokedexLearnedInformation newInformation) {
        this.species = species;
        this.newInformation = newInformation;
    }

    public class_2960 getSpecies() { return species; }
    public PokedexLearnedInformation getNewInformation() { return newInformation; }

    @Override public class_2960 getId() { return ID; }

    @Override public void encode(class_9129 buffer) {
        buffer.method_10814(species.toString());
        buffer.method_10804(newInformation.ordinal());
    }
}
