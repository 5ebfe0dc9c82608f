// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.client.storage;

/** The client's copies of the local player's storage. */
public class ClientStorageManager {
    private final ClientParty party = new ClientParty();

    public ClientParty getParty() { return party; }
}
