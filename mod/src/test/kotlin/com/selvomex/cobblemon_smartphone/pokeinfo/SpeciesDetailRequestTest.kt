/*
 * Drives the species-detail request through the network. The client registers a pending request id
 * and sends RequestSpeciesDetailPacket, one session tick lets the server answer, and the client's
 * stored response is then taken back by the same id. A hand-built Zapdos species is registered
 * first, and its stats, abilities and moves are checked as mapped into PokeInfoDataProvider
 * records. A second request straight after must be rate limited, and an unknown id, sent after a
 * pause, must come back NOT_FOUND.
 */
package com.selvomex.cobblemon_smartphone.pokeinfo

import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import com.cobblemon.mod.common.api.abilities.PotentialAbility
import com.cobblemon.mod.common.api.moves.MoveTemplate
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.api.types.ElementalType
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.network.packet.RequestSpeciesDetailPacket
import com.selvomex.cobblemon_smartphone.network.packet.SpeciesDetailResponsePacket.Status
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class SpeciesDetailRequestTest {
    /**
     * Runs one round trip and returns the status paired with the detail entries. A missing
     * response gives a null status and an empty list, so a lost answer fails the equality check
     * instead of throwing.
     */
    private fun request(session: TestHost.Session, speciesId: String): Pair<Status?, List<PokeInfoDataProvider.SpeciesDetail>> {
        val requestId = PokeInfoClientState.nextRequestId()
        // The id is marked pending before the packet goes out, so the response that arrives during
        // the tick can be matched to it.
        PokeInfoClientState.beginDetailRequest(requestId)
        RequestSpeciesDetailPacket(requestId, speciesId).sendToServer()
        // The assertions rely on a single tick being enough for the server to handle the request
        // and for its reply to reach the client state.
        session.tick()
        val response = PokeInfoClientState.consumeDetailResponse(requestId)
        return response?.status to response?.detailEntries.orEmpty()
    }

    @Test
    fun `a detail request answers a registered species, refuses a quick second one and misses an unknown one`() {
        TestHost.start()
        PokemonSpecies.register(
            Species(class_2960.method_60655("cobblemon", "zapdos"), "Zapdos", 145, "Normal", setOf("legendary"), true,
                ElementalType("electric"), ElementalType("flying")).apply {
                baseStats = mapOf(Stats.HP to 90, Stats.ATTACK to 90, Stats.DEFENCE to 85,
                    Stats.SPECIAL_ATTACK to 125, Stats.SPECIAL_DEFENCE to 90, Stats.SPEED to 100)
                abilities = listOf(PotentialAbility(AbilityTemplate("pressure"), false), PotentialAbility(AbilityTemplate("static"), true))
                // The list key 1 comes back as the move's level, with source level_up. The doubles
                // 0.0 and -1.0 come back as the integers 0 and -1 in MoveInfo.
                moves.levelUpMoves[1] = mutableListOf(MoveTemplate("agility", ElementalType("psychic"), "status", 0.0, -1.0))
            }
        )
        val session = TestHost.Session("pokeinfo-world")
        val player = session.join(UUID.randomUUID(), "Erika")

        val (status, details) = request(session, "zapdos")
        assertEquals(Status.SUCCESS to listOf("Zapdos/electric/flying"), status to details.map { "${it.name}/${it.primaryType}/${it.secondaryType}" })
        val zapdos = details.single()
        // StatsInfo is expected in the same order as the base stats map above: 90, 90, 85, 125,
        // 90, 100.
        assertEquals(PokeInfoDataProvider.StatsInfo(90, 90, 85, 125, 90, 100), zapdos.baseStats)
        // Each ability's description key is built from its name, and the boolean given to
        // PotentialAbility comes through unchanged: false for pressure, true for static.
        assertEquals(
            listOf(
                PokeInfoDataProvider.AbilityInfo("pressure", false, "cobblemon.ability.pressure.desc"),
                PokeInfoDataProvider.AbilityInfo("static", true, "cobblemon.ability.static.desc")
            ),
            zapdos.abilities
        )
        assertEquals(listOf(PokeInfoDataProvider.MoveInfo(1, "agility", "level_up", "psychic", "status", 0, -1)), zapdos.moves)
        // Asked again at once, the same player is refused with RATE_LIMITED and gets no entries.
        assertEquals(Status.RATE_LIMITED to emptyList<PokeInfoDataProvider.SpeciesDetail>(), request(session, "zapdos"))
        // Waits 200 ms, after which the next answer is expected to be NOT_FOUND and not
        // RATE_LIMITED.
        Thread.sleep(200)
        assertEquals(Status.NOT_FOUND to emptyList<PokeInfoDataProvider.SpeciesDetail>(), request(session, "missingno"))
        session.leave(player)
    }
}
