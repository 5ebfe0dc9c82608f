// Plain stand-in for Fabric Loader, written for this project (not the real loader).
package net.fabricmc.loader.impl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Runs the mods' "main" and (on CLIENT) "client" entrypoints, each once per JVM. */
public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static boolean mainDone;
    private static boolean clientDone;

    private Launcher() {}

    public static synchronized void runEntrypoints(EnvType env) {
        if (!mainDone) {
            mainDone = true;
            for (ModInitializer init : FabricLoaderImpl.INSTANCE.getEntrypoints("main", ModInitializer.class)) {
                LOGGER.info("Starting main entrypoint {}", init.getClass().getName());
                init.onInitialize();
            }
        }
        if (env == EnvType.CLIENT && !clientDone) {
            clientDone = true;
            for (ClientModInitializer init : FabricLoaderImpl.INSTANCE.getEntrypoints("client", ClientModInitializer.class)) {
                LOGGER.info("Starting client entrypoint {}", init.getClass().getName());
                init.onInitializeClient();
            }
        }
    }
}
