/*
 * Checks fusing and defusing a party Rotom with a plain phone over the network. A level 25 Rotom
 * holding an SD card is in the party and is spawned as an entity owned by the player.
 * FuseRotomPacket, naming that entity, turns the held phone into a Rotom phone, takes the Rotom
 * out of the party, removes the entity and moves the held item into the inventory.
 * DefuseRotomPacket then turns the phone back and returns the same Pokemon, with the same UUID and
 * level, to the party.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.party
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.network.packet.DefuseRotomPacket
import com.selvomex.cobblemon_smartphone.network.packet.FuseRotomPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomFuseTest {
    @Test
    fun `an owned Rotom fuses from the party into an unfused phone and defuses back into the party`() {
        TestHost.start()
        val session = TestHost.Session("rotom-fuse-world")
        val player = session.join(UUID.randomUUID(), "Ash")
        val rotomSpecies = Species("Rotom", 479).also { PokemonSpecies.register(it) }
        val rotom = rotomSpecies.create(25)
        // Gives the Rotom a held item so the test can see where that item ends up after fusing.
        rotom.swapHeldItem(class_1799(CobblemonSmartphoneItems.SD_CARD), false)
        player.party().add(rotom)
        val entity = PokemonEntity(player.method_51469(), rotom, player)
        entity.method_5814(2.0, 0.0, 2.0)
        player.method_51469().method_8649(entity)
        player.method_31548().method_7394(class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE))
        // Keeps the inventory's own first non-empty stack, so the later checks see the changes
        // fusing and defusing make to it.
        val phone = player.method_31548().field_7547.first { !it.method_7960() }

        // The packet names the entity by its UUID; one tick lets the server act on it.
        FuseRotomPacket(entity.method_5667()).sendToServer()
        session.tick()

        assertTrue(SmartphoneHelper.isRotomPhone(phone))
        assertFalse(player.party().any { it.uuid == rotom.uuid })
        assertFalse(entity.method_5805())
        // Its held item went to the bag and left the Rotom, so defusing can't give it twice.
        assertTrue(rotom.heldItem().method_7960())
        // The main inventory list holds exactly one SD card.
        assertEquals(1, player.method_31548().field_7547.count { it.method_7909() == CobblemonSmartphoneItems.SD_CARD })

        DefuseRotomPacket().sendToServer()
        session.tick()

        assertFalse(SmartphoneHelper.isRotomPhone(phone))
        // single() also checks that after defusing the party holds this one Pokemon and no other.
        val back = player.party().single()
        assertEquals(rotom.uuid, back.uuid)
        assertEquals(25, back.level)
        session.leave(player)
    }
}
