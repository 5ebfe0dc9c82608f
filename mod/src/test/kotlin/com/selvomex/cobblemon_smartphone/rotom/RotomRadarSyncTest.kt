/*
 * Checks that radar settings saved on the client are stored per player on the server and sent back
 * on rejoin. Each test saves a config and ticks once so the server receives it. It then leaves,
 * resets the client state to defaults so only the server can restore the settings, and joins again
 * with the same UUID. The second test saves 101 targets and expects the first 100 back, with the
 * language setting still saved.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.RotomRadarClientState
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomRadarSyncTest {
    @Test
    fun `radar settings saved from the client survive a relog`() {
        TestHost.start()
        val session = TestHost.Session("rotom-radar-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Misty")
        // A fresh player starts with the default config.
        assertEquals(RotomRadarConfig(), RotomRadarClientState.config)

        val saved = RotomRadarConfig(
            shinyAlert = false,
            scanDisplayMode = RotomRadarConfig.DISPLAY_BRIEF,
            language = "pt",
            targets = mutableListOf(RotomTarget(species = "pikachu", minIvPercent = 80, nature = "timid"))
        )
        RotomRadarClientState.updateConfig(saved.copy())
        RotomRadarClientState.saveConfig()
        // One tick lets the saved settings reach the server before the player leaves.
        session.tick()

        session.leave(player)
        // Resetting to defaults before rejoining means any saved values seen afterwards came back
        // from the server.
        RotomRadarClientState.updateConfig(RotomRadarConfig())
        player = session.join(uuid, "Misty")

        val back = RotomRadarClientState.config
        assertEquals(false, back.shinyAlert)
        assertEquals(RotomRadarConfig.DISPLAY_BRIEF, back.scanDisplayMode)
        assertEquals("pt", back.language)
        assertEquals(listOf("pikachu"), back.targets.map { it.species })
        assertEquals(80, back.targets.single().minIvPercent)
        session.leave(player)
    }

    @Test
    fun `a radar with more than 100 targets keeps the first 100 and the settings saved after them`() {
        TestHost.start()
        val session = TestHost.Session("rotom-radar-full-world")
        val uuid = UUID.randomUUID()
        var player = session.join(uuid, "Brock")
        // 101 targets named s0 to s100, one more than the 100 that are kept.
        RotomRadarClientState.updateConfig(RotomRadarConfig(language = "pt", targets = MutableList(101) { RotomTarget(species = "s$it") }))
        RotomRadarClientState.saveConfig()
        session.tick()

        session.leave(player)
        RotomRadarClientState.updateConfig(RotomRadarConfig())
        player = session.join(uuid, "Brock")
        assertEquals("pt", RotomRadarClientState.config.language)
        // s0 to s99 come back and s100 is dropped.
        assertEquals((0 until 100).map { "s$it" }, RotomRadarClientState.config.targets.map { it.species })
        session.leave(player)
    }
}
