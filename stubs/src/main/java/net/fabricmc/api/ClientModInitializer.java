// Plain stand-in for Fabric Loader's API, written for this project (not the real loader).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
