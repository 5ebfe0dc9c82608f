/*
 * Checks that starting the host runs the mod's entry points: the config file is written and the
 * notes packets and the phone key are registered.
 */
package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.network.packet.SaveNotesPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncNotesPacket
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class StartTest {
    @Test
    fun `the entry points from fabric mod json load the config and register packets and keys`() {
        // start only forces TestHost to load; its init runs the entry points once per JVM.
        TestHost.start()
        // The config file exists only if the entry point wrote it into the temporary game
        // directory.
        assertTrue(Files.exists(TestHost.gameDir.resolve("config/cobblemon_smartphone.json")))
        assertTrue(PayloadTypeRegistry.playC2S().isRegistered(SaveNotesPacket.ID))
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(SyncNotesPacket.ID))
        assertTrue(KeyBindingHelper.registered().contains(SmartphoneKeybinds.OPEN_SMARTPHONE))
    }
}
