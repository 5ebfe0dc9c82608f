/*
 * Tests the structure compass from registration to a found position. A structure id is registered
 * and placed in a session world, and a player joins. The test then reads
 * StructureCompassClientState for the structure list and for the outcome of each search. A
 * search's result shows in lastStatus and targetPos only after session.tick(), so each search is
 * followed by a tick before its assertion. The same phone stack is searched twice, first without
 * and then with the upgrade, so the expected status goes from ERROR to FOUND.
 */
package com.selvomex.cobblemon_smartphone.structure

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import com.selvomex.cobblemon_smartphone.network.packet.StructureSearchResultPacket.Status
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.upgrade.addUpgrade
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_3195
import net.minecraft.class_5321
import net.minecraft.class_6885
import net.minecraft.class_7924
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class StructureSearchTest {
    @Test
    fun `the compass finds a generated structure once the phone has its upgrade`() {
        TestHost.start()
        // This id must match the one placed below and the string passed to search.
        val villageId = class_2960.method_60655("minecraft", "village_plains")
        class_2378.method_10230(class_1937.STRUCTURES, villageId, class_3195(class_6885.method_40246(class_1937.PLAINS_ENTRY)))
        val session = TestHost.Session("structure-world")
        // The placed position is the one the FOUND result must report at the end.
        session.server.method_30002().method_14178().method_12129()
            .placeStructure(class_1937.STRUCTURES.method_40264(class_5321.method_29179(class_7924.field_41246, villageId)).get(), class_2338(320, 70, -160))
        val player = session.join(UUID.randomUUID(), "Red")
        // On join the client has exactly one structure, listed only for the overworld.
        assertEquals(listOf("minecraft:village_plains" to listOf("minecraft:overworld")),
            StructureCompassClientState.getStructures().map { it.id to it.dimensions })

        val phone = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        // The phone has no upgrade yet, so the first search must end in ERROR.
        player.method_31548().field_7547[0] = phone
        StructureCompassClientState.search("minecraft:village_plains")
        session.tick()
        assertEquals(Status.ERROR, StructureCompassClientState.lastStatus)

        // The upgrade goes onto the same stack already in slot 0, so no re-placing is needed.
        addUpgrade(phone, "upgrade_structure_compass")
        StructureCompassClientState.search("minecraft:village_plains")
        session.tick()
        assertEquals(Status.FOUND to class_2338(320, 70, -160), StructureCompassClientState.lastStatus to StructureCompassClientState.targetPos)
        session.leave(player)
    }
}
