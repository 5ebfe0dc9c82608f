/*
 * Holds the single target shown by the Rotom tracker overlay on the client, with its fade
 * animation, position following and auto-dismiss. onAlert replaces the target from a server alert.
 * Each tick call advances animProgress, refreshes the target coordinates and distance, and calls
 * dismiss when a timeout passes; a dismissing target is cleared once its fade reaches zero.
 * getTargetWorldPos and resolvePokemonModel read and update the same TrackedPokemon, so
 * coordinates and the cached model carry over between calls.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import com.selvomex.cobblemon_smartphone.network.packet.RotomAlertPacket
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider

import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Estado client-side do HUD de rastreamento do Rotom (overlay).
 */
object RotomTrackerClientState {

    /**
     * Snapshot of one alert; distance, the target coordinates, cachedModel, reached and resolved
     * are changed in place by tick, getTargetWorldPos and resolvePokemonModel.
     */
    data class TrackedPokemon(
        val speciesName: String,
        val speciesId: String,
        val isShiny: Boolean,
        val ivPercent: Int,
        val nature: String,
        var distance: Int,
        val isTargetMatch: Boolean,
        val targetEntityId: Int,
        var targetX: Double,
        var targetY: Double,
        var targetZ: Double,
        val alertTimeMs: Long = System.currentTimeMillis(),
        var cachedModel: RenderablePokemon? = null,
        var reached: Boolean = false,
        var resolved: Boolean = false,
    ) {
        /**
         * Milliseconds since the alert arrived; tick compares this with the 8 s, 20 s and 60 s
         * dismiss limits.
         */
        val elapsedMs: Long get() = System.currentTimeMillis() - alertTimeMs
    }

    // ── Estado ──────────────────────────────────────────────────────────────
    var currentTracked: TrackedPokemon? = null
        private set
    /**
     * Fade factor: tick raises it by 3.5 per second while showing, so it is full after about 0.29
     * s, and lowers it by 4 per second while dismissing.
     */
    var animProgress = 0f
        private set       // 0..1
    var isDismissing = false
        private set

    /**
     * Zero means tick has not run yet, so the first tick uses a fixed 0.05 s step.
     */
    private var lastTickTime = 0L

    fun hasActiveTarget(): Boolean = currentTracked != null
    /**
     * The 0.001 threshold matches the point where tick clears a dismissing target.
     */
    val isVisible: Boolean get() = currentTracked != null && animProgress > 0.001f

    fun onAlert(packet: RotomAlertPacket) {
        // Ignora alertas quando o HUD tracker está desabilitado
        val config = RotomRadarClientState.config
        // A disabled HUD leaves any current target untouched.
        if (!config.hudTracker) return

        // Um novo alerta substitui qualquer alvo já rastreado.
        val tracked = TrackedPokemon(
            speciesName = packet.speciesName,
            speciesId = packet.speciesId,
            isShiny = packet.isShiny,
            ivPercent = packet.ivPercent,
            nature = packet.nature,
            distance = packet.distance,
            isTargetMatch = packet.isTargetMatch,
            targetEntityId = packet.targetEntityId,
            targetX = packet.targetX,
            targetY = packet.targetY,
            targetZ = packet.targetZ,
            alertTimeMs = System.currentTimeMillis()
        )
        // A fresh alertTimeMs restarts every timeout, and clearing isDismissing makes a fading
        // target fade back in from its current progress.
        currentTracked = tracked
        isDismissing = false
        // Near-zero progress is nudged to 0.01 so isVisible is true at once; a higher value, such
        // as 0.6 in the middle of a fade-out, is kept so the fade reverses smoothly.
        if (animProgress < 0.1f) animProgress = 0.01f
    }

    /**
     * Only starts the fade-out; tick clears currentTracked when animProgress reaches zero, and
     * repeat calls do nothing.
     */
    fun dismiss() {
        if (currentTracked != null && !isDismissing) {
            isDismissing = true
        }
    }

    /**
     * Clears at once with no fade; lastTickTime is kept.
     */
    fun reset() {
        currentTracked = null
        animProgress = 0f
        isDismissing = false
    }

    /**
     * Tries lookups in order and stops at the first species found: speciesId parsed with
     * class_2960, speciesName parsed the same way, the lowercased part after ':' via getByName,
     * PokeInfoDataProvider, then a case-insensitive scan of all species. Any throwable yields
     * null.
     */
    fun resolvePokemonModel(tracked: TrackedPokemon): RenderablePokemon? {
        tracked.cachedModel?.let { return it }
        return try {
            var species: Species? = null
            if (tracked.speciesId.isNotBlank()) {
                val parsedId = class_2960.method_12829(tracked.speciesId)
                if (parsedId != null) species = PokemonSpecies.getByIdentifier(parsedId)
            }
            if (species == null) {
                val parsed = class_2960.method_12829(tracked.speciesName)
                if (parsed != null) species = PokemonSpecies.getByIdentifier(parsed)
            }
            if (species == null) {
                // "x:Pikachu" gives "pikachu"; a name with no ':' is used whole, because
                // substringAfter returns the whole string when the delimiter is missing.
                val nameWithoutNamespace = tracked.speciesName.substringAfter(':').lowercase()
                species = PokemonSpecies.getByName(nameWithoutNamespace)
            }
            if (species == null) {
                // Tentar via PokeInfoDataProvider
                species = PokeInfoDataProvider.findSpecies(tracked.speciesName)
            }
            if (species == null) {
                // Fallback: buscar por resource identifier, nome ou showdown ID
                species = PokemonSpecies.species.firstOrNull {
                    it.resourceIdentifier.toString().equals(tracked.speciesName, ignoreCase = true) ||
                    it.resourceIdentifier.method_12832().equals(tracked.speciesName, ignoreCase = true) ||
                    it.name.equals(tracked.speciesName, ignoreCase = true) ||
                    it.showdownId().equals(tracked.speciesName, ignoreCase = true)
                }
            }
            // Aplica o aspecto "shiny" se o alerta indicou shiny
            val aspects = if (tracked.isShiny) setOf("shiny") else emptySet<String>()

            val res = species?.let { RenderablePokemon(it, aspects) }
            // A null result leaves cachedModel null, so a failed lookup runs again on the next
            // call.
            tracked.cachedModel = res
            res
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * With no world loaded, returns the stored position; otherwise it refreshes from the entity
     * when it is a live, non-fainted PokemonEntity, and falls back to the last known coordinates
     * in every other case.
     */
    fun getTargetWorldPos(mc: class_310): class_243? {
        val tracked = currentTracked ?: return null
        val level = mc.field_1687 ?: return class_243(tracked.targetX, tracked.targetY, tracked.targetZ)

        // Seguir a entidade Pokémon se disponível
        if (tracked.targetEntityId != -1) {
            val entity = level.method_8469(tracked.targetEntityId)
            if (entity is PokemonEntity && entity.method_5805() && entity.pokemon?.isFainted() == false) {
                tracked.targetX = entity.method_23317()
                // Y is raised by half of method_17682(); for example 64 + 1.2 * 0.5 = 64.6.
                tracked.targetY = entity.method_23318() + entity.method_17682() * 0.5
                tracked.targetZ = entity.method_23321()
                return class_243(tracked.targetX, tracked.targetY, tracked.targetZ)
            }
        }

        return class_243(tracked.targetX, tracked.targetY, tracked.targetZ)
    }

    fun tick() {
        val now = System.currentTimeMillis()
        // Real elapsed seconds clamped to 0.001..0.1, so a 2 s pause advances by at most 0.1 s:
        // +0.35 when fading in, −0.4 when fading out.
        val dt = if (lastTickTime == 0L) 0.05f else ((now - lastTickTime) / 1000f).coerceIn(0.001f, 0.1f)
        lastTickTime = now

        // With no target, progress is forced to 0, but lastTickTime is still updated.
        val tracked = currentTracked ?: run {
            animProgress = 0f
            return
        }

        // Atualizar animação de fade-in/out
        if (isDismissing) {
            animProgress = (animProgress - dt * 4f).coerceAtLeast(0f)
            // Clearing here ends the dismiss, and nothing below runs this tick.
            if (animProgress <= 0.001f) {
                currentTracked = null
                isDismissing = false
                animProgress = 0f
                return
            }
        } else {
            animProgress = (animProgress + dt * 3.5f).coerceAtMost(1f)
        }

        // Atualizar posição e distância baseado no jogador
        val mc = class_310.method_1551()
        // Without a player or world the animation still advances, but distance and timeouts are
        // not updated.
        val player = mc.field_1724 ?: return
        val level = mc.field_1687 ?: return

        // Seguir entidade se disponível
        if (tracked.targetEntityId != -1) {
            val entity = level.method_8469(tracked.targetEntityId)
            // An id that gives no PokemonEntity leaves the coordinates and resolved unchanged; a
            // dead or fainted one sets resolved and keeps its last position.
            if (entity is PokemonEntity) {
                if (entity.method_5805() && entity.pokemon?.isFainted() == false) {
                    tracked.targetX = entity.method_23317()
                    tracked.targetY = entity.method_23318() + entity.method_17682() * 0.5
                    tracked.targetZ = entity.method_23321()
                } else {
                    // Pokémon morreu ou desmaiou
                    tracked.resolved = true
                }
            }
        }

        // Calcular distância atual (3D)
        val dx = player.method_23317() - tracked.targetX
        val dy = player.method_23318() - tracked.targetY
        val dz = player.method_23321() - tracked.targetZ
        val realDist = Math.sqrt(dx * dx + dy * dy + dz * dz)
        // toInt truncates, so 4.9 blocks counts as 4 and marks the target reached.
        val currentDist = realDist.toInt()
        tracked.distance = currentDist

        // Verificar se chegou ao alvo
        if (currentDist <= 4 && !tracked.reached) {
            tracked.reached = true
        }

        // Timeout de auto-dismiss: 60s normal, 20s se alcançado, 8s se resolvido (morto/desmaiado)
        val elapsed = tracked.elapsedMs
        if (!isDismissing) {
            // resolved is checked first, so a target that is both resolved and reached goes after
            // 8 s. Every limit counts from alertTimeMs, not from the moment the target was reached
            // or resolved.
            when {
                tracked.resolved && elapsed > 8000L -> dismiss()
                tracked.reached && elapsed > 20000L -> dismiss()
                elapsed > 60000L -> dismiss()
            }
        }
    }
}
