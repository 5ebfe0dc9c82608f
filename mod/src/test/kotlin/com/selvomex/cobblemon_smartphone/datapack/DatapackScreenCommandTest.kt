package com.selvomex.cobblemon_smartphone.datapack

import com.selvomex.cobblemon_smartphone.CobblemonSmartphoneFabricNetworkManager
import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class DatapackScreenCommandTest {
    @Test
    fun `a screen from a data pack is listed and opened for a player with a phone`() {
        TestHost.start()
        CobblemonSmartphoneFabricNetworkManager.registerClientHandlers()
        val session = TestHost.Session("datapack-command-world")
        val misty = SocialSession.Other(session.server, UUID.randomUUID(), "Misty")
        val commands = session.server.method_3734()

        commands.method_44252(misty.player.method_5671(), "smartphone screens")
        assertTrue(misty.shown.single().contains("testpack:trainer_card"), misty.shown.toString())

        commands.method_44252(misty.player.method_5671(), "smartphone screen testpack:trainer_card")
        assertEquals("You have no smartphone.", misty.shown.last())
        assertTrue(misty.all<OpenDatapackScreenPacket>().isEmpty())

        misty.player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.BLUE_SMARTPHONE)
        commands.method_44252(misty.player.method_5671(), "smartphone screen testpack:trainer_card")
        assertEquals("testpack:trainer_card", misty.all<OpenDatapackScreenPacket>().single().screenId)
    }
}
