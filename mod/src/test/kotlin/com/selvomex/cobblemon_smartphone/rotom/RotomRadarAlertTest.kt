/*
 * Checks the Rotom radar's shiny alert. A player with a Rotom phone has a shiny wild Eevee spawned
 * 20 blocks away. After two seconds of ticks, exactly one chat line starting with [Rotom] and
 * naming Eevee must have reached the client, and RotomTrackerClientState must track that entity by
 * id, marked shiny. Chat is captured through the client's message sink, keeping only messages not
 * flagged as overlay.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.RotomTrackerClientState
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID
import java.util.function.BiConsumer

class RotomRadarAlertTest {
    @Test
    fun `a shiny wild Pokemon near a Rotom phone alerts its owner once and is tracked on the HUD`() {
        TestHost.start()
        val session = TestHost.Session("rotom-alert-world")
        val chat = mutableListOf<String>()
        // Overlay messages are left out, so only chat lines are counted.
        session.client.messageSink = BiConsumer { message, overlay -> if (!overlay) chat += message.string }
        val player = session.join(UUID.randomUUID(), "Dawn")
        val phone = class_1799(CobblemonSmartphoneItems.GREEN_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        player.method_31548().method_7394(phone)

        val species = Species("Eevee", 133).also { PokemonSpecies.register(it) }
        val shiny = PokemonEntity(player.method_51469(), species.create(9).apply { shiny = true })
        // 20 blocks along x from the origin.
        shiny.method_5814(20.0, 0.0, 0.0)
        player.method_51469().method_8649(shiny)

        // The radar looks around once a second.
        repeat(40) { session.tick() }

        // Forty ticks cover two radar passes, so a count of exactly one shows the same Pokemon was
        // not announced twice. The whole chat log is the failure message.
        assertEquals(1, chat.count { it.startsWith("[Rotom]") && it.contains("Eevee") }, chat.toString())
        val tracked = RotomTrackerClientState.currentTracked
        assertNotNull(tracked)
        assertEquals("Eevee", tracked!!.speciesName)
        assertTrue(tracked.isShiny)
        assertEquals(shiny.method_5628(), tracked.targetEntityId)
        // Clears the shared tracker state so it does not carry over to other tests.
        RotomTrackerClientState.reset()
        session.leave(player)
    }
}
