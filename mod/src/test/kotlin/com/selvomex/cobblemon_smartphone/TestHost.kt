package com.selvomex.cobblemon_smartphone

import net.fabricmc.api.EnvType
import net.fabricmc.loader.impl.FabricLoaderImpl
import net.fabricmc.loader.impl.Launcher
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

/** Starts the mod as the host does (once per test JVM) and runs a server with a client on it. */
object TestHost {
    val gameDir: Path = Files.createTempDirectory("smartphone-test")

    init {
        FabricLoaderImpl.setGameDir(gameDir)
        Launcher.runEntrypoints(EnvType.CLIENT)
    }

    /** The client that loads the resources once the mod has started, as the game's does. */
    val client: class_310 by lazy { class_310().also { it.start() } }

    fun start() = Unit

    class Session(worldName: String) {
        val server = MinecraftServer(gameDir.resolve(worldName))
        val client = TestHost.client

        fun join(uuid: UUID, name: String): class_3222 {
            val player = client.connect(server, uuid, name)
            // The join packets reach the client on its next tick.
            client.tick()
            return player
        }

        fun leave(player: class_3222) {
            client.disconnect()
            server.logout(player)
        }

        fun tick() {
            server.tick()
            client.tick()
        }
    }
}
