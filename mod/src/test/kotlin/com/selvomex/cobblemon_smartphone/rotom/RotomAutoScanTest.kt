/*
 * Runs the Rotom auto-scan on a ticking session. A player holds a phone marked as a Rotom phone, a
 * wild Rotom is spawned a few blocks away, and ticks run until the client shows a Rotom dialogue
 * for that player. The first test checks the dialogue's contents, checks that the Pokedex entry
 * moves from unregistered to seen, checks that the battery stays full under infinite energy, and
 * checks that the scanner manager keeps the player busy until the dialogue is dismissed. The
 * second turns infinite energy off with exactly one scan's cost in the battery, then checks that
 * the scan still finishes, empties the battery and clears the client's scan state. Both tests
 * change the shared config and set it back at the end.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.energy.getEnergy
import com.selvomex.cobblemon_smartphone.energy.getMaxEnergy
import com.selvomex.cobblemon_smartphone.energy.setEnergy
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.server.RotomAutoScannerManager
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomAutoScanTest {
    @Test
    fun `the Rotom phone scans a wild Pokemon in range into the Pokedex and reports it until the dialogue is closed`() {
        TestHost.start()
        val session = TestHost.Session("rotom-scan-world")
        val player = session.join(UUID.randomUUID(), "Brock")
        val phone = class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        player.method_31548().method_7394(phone)
        val equipped = SmartphoneHelper.getEquippedRotomPhone(player)!!
        // A scan cost, but Rotom energy is infinite (the default): the battery stays full.
        CobblemonSmartphone.config.rotom.scanEnergyCost = 400

        val species = Species("Rotom", 479).also { PokemonSpecies.register(it) }
        val wild = PokemonEntity(player.method_51469(), species.create(12))
        // 4 blocks along x and 3 along z, which is 5 blocks in a straight line from the origin.
        wild.method_5814(4.0, 0.0, 3.0)
        player.method_51469().method_8649(wild)
        val dex = Cobblemon.playerDataManager.getPokedexData(player)
        // The species is unregistered before the scan, so the SEEN checked later can only come
        // from the scan.
        assertEquals(PokedexEntryProgress.UNREGISTERED, dex.getHighestKnowledgeForSpecies(species.resourceIdentifier))

        // Approach (38 ticks) then scan (50 ticks) with the default config.
        var ticks = 0
        // Ticks until the dialogue appears, capped at 200 ticks, so a scan that never completes
        // ends the loop and fails at the assertion.
        while (RotomDialogueClientState.getActiveDialogue(player.method_5667()) == null && ticks < 200) {
            session.tick()
            ticks++
        }

        val dialogue = RotomDialogueClientState.getActiveDialogue(player.method_5667())
        assertNotNull(dialogue)
        dialogue!!
        // With the default 38-tick approach and 50-tick scan, 88 ticks in all, a dialogue at 80
        // ticks or fewer would mean a stage was cut short.
        assertTrue(ticks > 80, "the scan took $ticks ticks")
        assertEquals("cobblemon:rotom", dialogue.speciesName)
        // The Pokedex number is zero-padded to four digits: 479 becomes #0479.
        assertEquals("#0479", dialogue.pokedexNumber)
        assertFalse(dialogue.isBriefMode)
        assertEquals(PokedexEntryProgress.SEEN, dex.getHighestKnowledgeForSpecies(species.resourceIdentifier))
        // Even with the 400 cost set, energy equals the maximum because infinite energy is still
        // on.
        assertEquals(getMaxEnergy(equipped), getEnergy(equipped))
        // Rotom stays in front of the player while the curiosity is open.
        assertTrue(RotomAutoScannerManager.isPlayerInDialogueOrScanning(player.method_5667()))

        RotomDialogueClientState.dismissLocalDialogue()
        // One tick lets the dismissal reach the server and release the player.
        session.tick()
        assertFalse(RotomAutoScannerManager.isPlayerInDialogueOrScanning(player.method_5667()))
        // Puts the cost back to 0 in the shared config.
        CobblemonSmartphone.config.rotom.scanEnergyCost = 0
        session.leave(player)
    }

    @Test
    fun `a scan that spends the last of the battery still ends, with Rotom back on the shoulder`() {
        TestHost.start()
        val session = TestHost.Session("rotom-scan-battery-world")
        val player = session.join(UUID.randomUUID(), "Misty")
        val phone = class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        player.method_31548().method_7394(phone)
        // Energy is made finite and the battery set to exactly one scan's cost, 400, so the scan
        // spends all of it.
        CobblemonSmartphone.config.rotom.infiniteEnergy = false
        CobblemonSmartphone.config.rotom.scanEnergyCost = 400
        setEnergy(SmartphoneHelper.getEquippedRotomPhone(player)!!, 400)

        val species = Species("Rotom", 479).also { PokemonSpecies.register(it) }
        val wild = PokemonEntity(player.method_51469(), species.create(12))
        wild.method_5814(4.0, 0.0, 3.0)
        player.method_51469().method_8649(wild)
        var ticks = 0
        // The same capped wait as above, with the counter incremented inside the condition.
        while (RotomDialogueClientState.getActiveDialogue(player.method_5667()) == null && ticks++ < 200) session.tick()
        // 400 in the battery minus the 400 cost leaves 0 once the dialogue appears.
        assertEquals(0, getEnergy(SmartphoneHelper.getEquippedRotomPhone(player)!!))

        RotomDialogueClientState.dismissLocalDialogue()
        // Forty ticks give the scan time to wind down after the dialogue closes.
        repeat(40) { session.tick() }
        // No scan state remains for the player once the scan has ended.
        assertNull(RotomScannerClientState.getScanFor(player.method_5667()))
        // Restores infinite energy and a zero scan cost in the shared config.
        CobblemonSmartphone.config.rotom.infiniteEnergy = true
        CobblemonSmartphone.config.rotom.scanEnergyCost = 0
        session.leave(player)
    }
}
