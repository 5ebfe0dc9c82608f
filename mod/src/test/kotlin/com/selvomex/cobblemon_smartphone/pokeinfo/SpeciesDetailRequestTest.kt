package com.selvomex.cobblemon_smartphone.pokeinfo

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.CobblemonSmartphoneFabricNetworkManager
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesDetailPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket.Status
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class SpeciesDetailRequestTest {
    private fun request(session: TestHost.Session, speciesId: String): Pair<Status?, List<String>> {
        val requestId = PokeInfoClientState.nextRequestId()
        PokeInfoClientState.beginDetailRequest(requestId)
        RequestSpeciesDetailPacket(requestId, speciesId).sendToServer()
        session.tick()
        val response = PokeInfoClientState.consumeDetailResponse(requestId)
        return response?.status to response?.detailEntries.orEmpty().map { "${it.name}/${it.primaryType}/${it.secondaryType}" }
    }

    @Test
    fun `a detail request answers a registered species, refuses a quick second one and misses an unknown one`() {
        TestHost.start()
        CobblemonSmartphoneFabricNetworkManager.registerClientHandlers()
        PokemonSpecies.register(
            Species(class_2960.method_60655("cobblemon", "zapdos"), "Zapdos", 145, "Normal", setOf("legendary"), true,
                ElementalType("electric"), ElementalType("flying"))
        )
        val session = TestHost.Session("pokeinfo-world")
        val player = session.join(UUID.randomUUID(), "Erika")

        assertEquals(Status.SUCCESS to listOf("Zapdos/electric/flying"), request(session, "zapdos"))
        assertEquals(Status.RATE_LIMITED to emptyList<String>(), request(session, "zapdos"))
        Thread.sleep(200)
        assertEquals(Status.NOT_FOUND to emptyList<String>(), request(session, "missingno"))
        session.leave(player)
    }
}
