/*
 * Checks that another player's Rotom phone state reaches this client. Gary logs in on the server
 * only and is given a purple Rotom phone with a bow accessory and a dye colour. After a second of
 * ticks, the client's RotomClientManager reports that phone for a client-side player object built
 * from Gary's UUID and name. An open-state packet delivered to the server as Gary's then shows him
 * open and horizontal, and his logout clears the open state.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.mojang.authlib.GameProfile
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.SetSmartphoneOpenStatePacket
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_1767
import net.minecraft.class_1799
import net.minecraft.class_742
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomCompanionSyncTest {
    @Test
    fun `another player's Rotom phone, accessory and open phone reach this client`() {
        TestHost.start()
        val session = TestHost.Session("rotom-companion-world")
        val ash = session.join(UUID.randomUUID(), "Ash")

        // Gary plays on another client: the server sees him, this client only hears of him.
        val garyUuid = UUID.randomUUID()
        // Logged in on the server without joining through the session, so the session's client has
        // no player of its own for him.
        val gary = session.server.login(garyUuid, "Gary", null)
        val phone = class_1799(CobblemonSmartphoneItems.PURPLE_SMARTPHONE)
        SmartphoneHelper.setRotomPhone(phone, true)
        SmartphoneHelper.setRotomAccessory(phone, "bow")
        SmartphoneHelper.setAccessoryDyeColor(phone, class_1767.field_7961)
        gary.method_31548().method_7394(phone)
        // Built only from Gary's UUID and name; the manager finds his phone through this object.
        val garyHere = class_742(session.client.field_1687, GameProfile(garyUuid, "Gary"))

        // The equip snapshots go out once a second.
        repeat(20) { session.tick() }
        val seen = RotomClientManager.getEffectiveRotomPhone(garyHere)
        assertNotNull(seen)
        assertEquals(SmartphoneColor.PURPLE, (seen!!.method_7909() as SmartphoneItem).color)
        assertEquals("bow", SmartphoneHelper.getRotomAccessory(seen))
        assertEquals(class_1767.field_7961, SmartphoneHelper.getRibbonDyeColor(seen))
        // Gary's phone has not been reported open yet, so the open flag starts false.
        assertFalse(RotomClientManager.isPlayerOpen(garyUuid))

        // Gary's client reports his phone held sideways (scanner).
        val open = SetSmartphoneOpenStatePacket(isOpen = true, isHorizontal = true)
        // The packet is encoded with the registered client-to-server codec and handed to the
        // server as Gary's, the same path the bytes from his client would take.
        session.server.receive(gary, open.id, PayloadTypeRegistry.playC2S().encode(open.id, open))
        session.tick()
        assertTrue(RotomClientManager.isPlayerOpen(garyUuid))
        assertTrue(RotomClientManager.isPlayerHorizontal(garyUuid))

        // Logging Gary out and then ticking once is expected to drop his open state on this
        // client.
        session.server.logout(gary)
        session.tick()
        assertFalse(RotomClientManager.isPlayerOpen(garyUuid))
        session.leave(ash)
    }
}
