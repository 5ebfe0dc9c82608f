/*
 * Builds a per-viewer snapshot of a social profile on the server and carries it to the client in a
 * fixed binary layout. `of` combines the stored profile with the viewer's follow relations, team
 * visibility, Pokédex progress and skin URL. `encode` and `decode` must read and write the same
 * fields in the same order, with matching caps. Any field added to the data class has to go into
 * both methods at the same position.
 */
package com.selvomex.cobblemon_smartphone.social

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.minecraft.class_9129
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * Visão "interna" de um perfil para um viewer específico.
 * Inclui counts e flag de "está seguindo" derivada da relação viewer→target.
 */
data class SocialProfileView(
    val uuid: UUID,
    val name: String,
    val bio: String,
    val favoriteSpecies: String?,
    val favoriteAspects: Set<String>,
    val postCount: Int,
    val followerCount: Int,
    val followingCount: Int,
    val isOnline: Boolean,
    val isFollowedByMe: Boolean,
    /** Este perfil segue o viewer. */
    val isFollowingMe: Boolean = false,
    val skinUrl: String? = null,
    val status: String = "",
    val bannerType: String = "",
    val pinnedPostId: Long = 0L,
    /** Lista de Pokémon exibida na aba Time. Vazia se showTeam=false (e não é o próprio viewer). */
    val teamShowcase: List<PokemonAttachment> = emptyList(),
    /** Reflete a permissão de compartilhar o time do perfil. */
    val showTeam: Boolean = true,
    val acceptInteractions: Boolean = true,
    val dmMutualOnly: Boolean = false,
    val pokedexCaught: Int = 0,
    val pokedexSeen: Int = 0,
    val battleWins: Int = 0,
    val battleLosses: Int = 0,
    val tradesCompleted: Int = 0,
    val shiniesCaught: Int = 0,
    val legendariesCaught: Int = 0,
    /** Custom name the player chose; empty when unset or when the server disallows custom names. */
    val displayName: String = "",
) {
    /**
     * True only when each side follows the other. Both flags are computed from the target
     * profile's own follower and following sets in `of`.
     */
    val isMutualFollow: Boolean get() = isFollowedByMe && isFollowingMe

    /**
     * Writes every field in declaration order, so the read sequence in `decode` stays aligned.
     */
    fun encode(buffer: class_9129) {
        buffer.method_10797(uuid)
        buffer.method_10814(name)
        buffer.method_10814(bio)
        // A presence flag goes before each nullable string, so `decode` knows whether to read it.
        // The same pattern is used for `skinUrl` below.
        buffer.method_52964(favoriteSpecies != null)
        if (favoriteSpecies != null) buffer.method_10814(favoriteSpecies)
        // The count is capped at 64, and only the first 64 aspects in the set's iteration order
        // are written. For example, a set of 70 aspects sends the count 64 followed by 64 strings,
        // which matches the 0..64 clamp in `decode`.
        buffer.method_10804(favoriteAspects.size.coerceAtMost(64))
        for (a in favoriteAspects.take(64)) buffer.method_10814(a)
        buffer.method_10804(postCount)
        buffer.method_10804(followerCount)
        buffer.method_10804(followingCount)
        buffer.method_52964(isOnline)
        buffer.method_52964(isFollowedByMe)
        buffer.method_52964(isFollowingMe)
        buffer.method_52964(skinUrl != null)
        if (skinUrl != null) buffer.method_10814(skinUrl)
        buffer.method_10814(status)
        buffer.method_10814(bannerType)
        buffer.method_10791(pinnedPostId)
        // At most 6 entries are written, the most decode reads back.
        buffer.method_10804(teamShowcase.size.coerceAtMost(SocialProfile.MAX_TEAM_SIZE))
        for (att in teamShowcase.take(SocialProfile.MAX_TEAM_SIZE)) att.encode(buffer)
        buffer.method_52964(showTeam)
        buffer.method_52964(acceptInteractions)
        buffer.method_52964(dmMutualOnly)
        // Stats
        buffer.method_10804(pokedexCaught); buffer.method_10804(pokedexSeen)
        buffer.method_10804(battleWins); buffer.method_10804(battleLosses)
        buffer.method_10804(tradesCompleted)
        buffer.method_10804(shiniesCaught); buffer.method_10804(legendariesCaught)
        // Written with the same length bound that `decode` uses to read it back.
        buffer.method_10788(displayName, SocialData.MAX_DISPLAY_NAME_LENGTH)
    }

    companion object {
        /**
         * Constrói a view do perfil para o viewer. Quando `server != null`, popula stats da
         * Pokédex (species caught/seen) e a URL da skin para `profile.uuid`.
         * Sem server, a pokédex fica zerada e a skin nula.
         */
        fun of(
            profile: SocialProfile,
            viewerUuid: UUID,
            postCount: Int,
            isOnline: Boolean,
            server: MinecraftServer? = null,
        ): SocialProfileView {
            // A viewer always sees their own team, even when `showTeam` is off for their profile.
            val isSelf = viewerUuid == profile.uuid
            // When the team is hidden, an empty list is sent while `showTeam` still carries false.
            // This lets the client tell a hidden team apart from one that is simply empty.
            val visibleTeam = if (isSelf || profile.showTeam) profile.teamShowcase.toList() else emptyList()
            // With no server, this yields (0, 0) without touching Cobblemon's player data.
            val (caught, seen) = resolvePokedexStats(server, profile.uuid)
            val skinUrl = if (server != null) SkinUrlResolver.resolve(server, profile.uuid) else null
            // Follower and following counts are the sizes of the profile's sets, not stored
            // totals.
            return SocialProfileView(
                uuid = profile.uuid,
                name = profile.name,
                bio = profile.bio,
                favoriteSpecies = profile.favoriteSpecies,
                favoriteAspects = profile.favoriteAspects,
                postCount = postCount,
                followerCount = profile.followers.size,
                followingCount = profile.following.size,
                isOnline = isOnline,
                isFollowedByMe = profile.followers.contains(viewerUuid),
                isFollowingMe = profile.following.contains(viewerUuid),
                skinUrl = skinUrl,
                status = profile.status,
                bannerType = profile.bannerType,
                pinnedPostId = profile.pinnedPostId,
                teamShowcase = visibleTeam,
                showTeam = profile.showTeam,
                acceptInteractions = profile.acceptInteractions,
                dmMutualOnly = profile.dmMutualOnly,
                pokedexCaught = caught,
                pokedexSeen = seen,
                battleWins = profile.battleWins,
                battleLosses = profile.battleLosses,
                tradesCompleted = profile.tradesCompleted,
                shiniesCaught = profile.shiniesCaught,
                legendariesCaught = profile.legendariesCaught,
                displayName = if (CobblemonSmartphone.config.social.allowCustomDisplayNames) profile.displayName else "",
            )
        }

        /**
         * Lê species caught/seen da Pokédex do jogador na Cobblemon.
         * Espécies OWNED contam como "caught" e "seen"; SEEN só como "seen".
         * Qualquer falha retorna (0, 0).
         */
        private fun resolvePokedexStats(server: MinecraftServer?, uuid: UUID): Pair<Int, Int> {
            if (server == null) return 0 to 0
            // Any exception from the lookup or the iteration turns the whole result into (0, 0),
            // rather than returning partial counts.
            return runCatching {
                val dex = Cobblemon.playerDataManager.getPokedexData(uuid)
                var caught = 0
                var seen = 0
                dex.speciesRecords.values.forEach { record ->
                    when (record.knowledge) {
                        /**
                         * An OWNED species counts toward both totals. For example, 3 OWNED and 2
                         * SEEN records give caught = 3 and seen = 5. Any other knowledge value
                         * adds nothing.
                         */
                        PokedexEntryProgress.OWNED -> { caught++; seen++ }
                        PokedexEntryProgress.SEEN  -> { seen++ }
                        else -> {}
                    }
                }
                caught to seen
            }.getOrElse { 0 to 0 }
        }

        /**
         * Reads fields in exactly the order `encode` writes them. The fixed length limits on the
         * strings bound what a client accepts.
         */
        fun decode(buffer: class_9129): SocialProfileView {
            val uuid = buffer.method_10790()
            val name = buffer.method_10800(64)
            val bio = buffer.method_10800(512)
            val favoriteSpecies = if (buffer.readBoolean()) buffer.method_10800(128) else null
            // The aspect count is clamped, so a negative value reads as zero entries and a value
            // over 64 reads as 64. Duplicate strings collapse when the list is turned into a set.
            val aspectCount = buffer.method_10816().coerceIn(0, 64)
            val aspects = (0 until aspectCount).map { buffer.method_10800(64) }.toSet()
            // The post, follower and following counts are taken as sent, without clamping.
            val postCount = buffer.method_10816()
            val followerCount = buffer.method_10816()
            val followingCount = buffer.method_10816()
            val isOnline = buffer.readBoolean()
            val isFollowedByMe = buffer.readBoolean()
            val isFollowingMe = buffer.readBoolean()
            val skinUrl = if (buffer.readBoolean()) buffer.method_10800(512) else null
            val status = buffer.method_10800(128)
            val bannerType = buffer.method_10800(32)
            val pinnedPostId = buffer.method_10792()
            // This is clamped to the team size limit, matching the cap applied in `encode`.
            val teamCount = buffer.method_10816().coerceIn(0, SocialProfile.MAX_TEAM_SIZE)
            val team = (0 until teamCount).map { PokemonAttachment.decode(buffer) }
            val showTeam = buffer.readBoolean()
            val acceptInteractions = buffer.readBoolean()
            val dmMutualOnly = buffer.readBoolean()
            val pokedexCaught = buffer.method_10816()
            val pokedexSeen = buffer.method_10816()
            val battleWins = buffer.method_10816()
            val battleLosses = buffer.method_10816()
            val tradesCompleted = buffer.method_10816()
            val shiniesCaught = buffer.method_10816()
            val legendariesCaught = buffer.method_10816()
            val displayName = buffer.method_10800(SocialData.MAX_DISPLAY_NAME_LENGTH)
            // The constructor arguments are positional, so their order must follow the data
            // class's declaration order exactly.
            return SocialProfileView(
                uuid, name, bio, favoriteSpecies, aspects, postCount, followerCount, followingCount,
                isOnline, isFollowedByMe, isFollowingMe, skinUrl, status, bannerType, pinnedPostId,
                team, showTeam, acceptInteractions, dmMutualOnly,
                pokedexCaught, pokedexSeen, battleWins, battleLosses, tradesCompleted,
                shiniesCaught, legendariesCaught, displayName,
            )
        }
    }
}
