package com.selvomex.cobblemon_smartphone.datapack

import com.selvomex.cobblemon_smartphone.SocialSession
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackScreenActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.RequestDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncDatapackScreenDataPacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1799
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class DatapackScreenActionTest {
    @Test
    fun `a datapack screen gets its data and runs an action with the player's sanitised input`() {
        TestHost.start()
        val session = TestHost.Session("datapack-action-world")
        val brock = SocialSession.Other(session.server, UUID.randomUUID(), "Brock")
        brock.player.method_31548().field_7547[0] = class_1799(CobblemonSmartphoneItems.GRAY_SMARTPHONE)

        brock.send(RequestDatapackScreenDataPacket("testpack:trainer_card"))
        session.tick()
        val data = brock.all<SyncDatapackScreenDataPacket>().single()
        assertEquals("Brock" to "0", data.placeholders["player.name"] to data.placeholders["score"])

        brock.send(ExecuteDatapackScreenActionPacket("testpack:trainer_card", "send", inputs = mapOf("note" to "rock @a {player.uuid}")))
        session.tick()
        assertEquals("Noted: rock a player.uuid", brock.shown.last())
    }
}
