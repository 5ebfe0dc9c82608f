/*
 * Loads the mod's JSON config twice. The first load, with no file present, must create one with
 * defaults. The second load reads a file that changes one feature and one Rotom value. Fields and
 * sections left out of that file keep their defaults.
 */
package com.selvomex.cobblemon_smartphone.config

import com.selvomex.cobblemon_smartphone.TestHost
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

class SmartphoneConfigTest {
    /**
     * The config path under the test game directory, which `SmartphoneConfig.load` reads and
     * writes.
     */
    private val file = TestHost.gameDir.resolve("config/cobblemon_smartphone.json")

    @Test
    fun `the defaults are written when the file is absent and an edited file is read back`() {
        TestHost.start()
        // Removing the file forces `load()` down the path that writes the defaults.
        Files.deleteIfExists(file)
        val defaults = SmartphoneConfig.load()
        assertTrue(Files.exists(file))
        assertTrue(defaults.features.enableNotes)
        // The default `scanRadiusSqr` is 100.0.
        assertEquals(100.0, defaults.rotom.scanRadiusSqr)

        // A field changed and a section left out: the change is read, the rest keeps its default.
        Files.writeString(file, """{"features": {"enableNotes": false}, "rotom": {"scanRadius": 4.0}}""")
        val edited = SmartphoneConfig.load()
        assertFalse(edited.features.enableNotes)
        assertTrue(edited.features.enableSocial)
        // A `scanRadius` of 4.0 in the file is read as a `scanRadiusSqr` of 4 × 4 = 16.0.
        assertEquals(16.0, edited.rotom.scanRadiusSqr)
        assertEquals(50, edited.rotom.scanDurationTicks)
        assertEquals(280, edited.social.maxPostLength)
        // Deleting the file again means the next run starts without it.
        Files.delete(file)
    }
}
