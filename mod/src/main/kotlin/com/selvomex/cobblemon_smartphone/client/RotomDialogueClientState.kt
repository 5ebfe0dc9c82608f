/*
 * Tracks Rotom scan dialogues on the client, one per scanning player, from the arrival of a
 * scan-complete packet until a timed or key-driven dismissal animation ends. onScanComplete works
 * out a display name, dex number and curiosity text and stores an ActiveDialogue under the
 * scanner's UUID. tick must be called repeatedly: it expires dialogues, removes finished ones and
 * reads the dismiss key. Dismissal has two phases: isDismissing is set together with a start time,
 * and the entry is removed only DISMISS_DURATION_MS later, so getDismissProgress can be read in
 * between. Closing the local player's own dialogue also sends CloseRotomDialoguePacket to the
 * server.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.curiosity.PokemonCuriosityRepository
import com.selvomex.cobblemon_smartphone.network.packet.CloseRotomDialoguePacket
import com.selvomex.cobblemon_smartphone.network.packet.RotomScanCompletePacket
import net.minecraft.class_2960
import net.minecraft.class_310
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object RotomDialogueClientState {

    // Duração da animação de despedida, em ms
    const val DISMISS_DURATION_MS = 600L

    /**
     * The val fields are fixed when the dialogue is created, while the var fields change in place.
     * Every dismissal path sets isDismissing and dismissStartTimeMs together.
     */
    data class ActiveDialogue(
        val scannerUuid: UUID,
        val speciesName: String,
        val nationalDexId: Int,
        val pokedexNumber: String,
        val curiosityTitle: String,
        val curiosityText: String,
        val startTimeMs: Long,
        val language: String = "en",
        val isBriefMode: Boolean = false,
        val isAlreadyRegistered: Boolean = false,
        var cachedModel: RenderablePokemon? = null,
        var isDismissing: Boolean = false,
        var dismissStartTimeMs: Long = 0L,
    ) {
        /** Duração total da exibição em milissegundos */
        fun getMaxDurationMs(): Long = if (isBriefMode) 4_500L else 30_000L

        /**
         * Clamped at zero, so a now earlier than startTimeMs gives 0 instead of a negative value.
         */
        fun getElapsedMs(now: Long = System.currentTimeMillis()): Long =
            (now - startTimeMs).coerceAtLeast(0L)

        /**
         * Progresso normalizado da animação de despedida (0.0 → 1.0).
         * Só faz sentido quando [isDismissing] = true.
         */
        fun getDismissProgress(now: Long = System.currentTimeMillis()): Float {
            if (!isDismissing) return 0f
            // Example: 300 ms after dismissStartTimeMs gives 300 / 600 = 0.5. At 900 ms the value
            // clamps to 1.0, and a negative gap clamps to 0.
            return ((now - dismissStartTimeMs).toFloat() / DISMISS_DURATION_MS).coerceIn(0f, 1f)
        }
    }

    /**
     * Keyed by the scanning player's UUID, so a new scan by the same player replaces the earlier
     * dialogue, even one that is mid-dismissal.
     */
    private val activeDialogues = ConcurrentHashMap<UUID, ActiveDialogue>()

    // Estado do keybind
    private var wasKeyDown = false

    fun getActiveDialogue(playerUuid: UUID): ActiveDialogue? = activeDialogues[playerUuid]

    fun hasActiveDialogue(playerUuid: UUID): Boolean = activeDialogues.containsKey(playerUuid)

    /**
     * Rotom só aparece "voando em frente" no modo completo.
     */
    fun shouldRotomFlyInFront(playerUuid: UUID): Boolean {
        val d = activeDialogues[playerUuid] ?: return false
        return !d.isBriefMode
    }

    /**
     * Progresso da animação de despedida (0.0 = ativo, 1.0 = concluído).
     * Só retorna > 0 se houver dismissal em andamento.
     */
    fun getDismissProgress(playerUuid: UUID): Float {
        val d = activeDialogues[playerUuid] ?: return 0f
        // Brief dialogues still go through isDismissing and the 600 ms wait in tick, but callers
        // see a progress of 0 for them the whole time.
        if (d.isBriefMode) return 0f  // modo brief não tem dismiss animation
        return d.getDismissProgress()
    }

    fun isDismissing(playerUuid: UUID): Boolean {
        val d = activeDialogues[playerUuid] ?: return false
        // Reports false for brief dialogues even after tick has marked them as dismissing.
        if (d.isBriefMode) return false
        return d.isDismissing
    }

    /**
     * Dispara o estado de dismissing para o jogador alvo.
     */
    fun dismissDialogue(playerUuid: UUID) {
        // Does nothing when the player has no dialogue. Unlike dismissLocalDialogue, it restarts
        // the timer even if a dismissal is already running, and it sends no packet.
        activeDialogues[playerUuid]?.apply {
            isDismissing = true
            dismissStartTimeMs = System.currentTimeMillis()
        }
    }

    fun dismissLocalDialogue() {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        val dialogue = activeDialogues[player.method_5667()] ?: return
        // This guard stops a repeated press from restarting the animation or sending a second
        // close packet.
        if (dialogue.isDismissing) return
        dialogue.isDismissing = true
        dialogue.dismissStartTimeMs = System.currentTimeMillis()
        player.method_5783(CobblemonSounds.POKEDEX_CLICK, 0.5f, 1.25f)
        CloseRotomDialoguePacket().sendToServer()
    }

    fun onScanComplete(packet: RotomScanCompletePacket) {
        val config = RotomRadarClientState.config
        // Silent mode drops the packet completely, so no dialogue is stored for any player.
        if (config.isSilentMode) return

        // A blank radar language falls back to the scanner client config's curiosity language.
        val lang = config.language.ifBlank {
            RotomScannerClientState.clientConfig.curiosityLanguage
        }
        val rawSpecies = packet.speciesName
        val parsedRes = class_2960.method_12829(rawSpecies)

        val speciesObj = parsedRes?.let { PokemonSpecies.getByIdentifier(it) }
        // The name comes from the translated name, then the species name, then the raw id. For
        // example, "cobblemon:mr_mime" becomes "mr mime" and then "Mr Mime". An id without a colon
        // is used whole.
        val actualName = speciesObj?.translatedName?.string
            ?: speciesObj?.name
            ?: rawSpecies.substringAfter(':').replace('_', ' ').split(' ').joinToString(" ") {
                if (it.isNotEmpty()) it.replaceFirstChar { ch -> ch.titlecase() } else it
            }

        // Busca curiosidade no repositório
        val curiosity = PokemonCuriosityRepository.getCuriosity(actualName, packet.nationalDexId)
        val isModWithoutCuriosity = curiosity == null
        // When no curiosity is found, brief mode is forced (4.5 s instead of 30 s) whatever the
        // config says.
        val isBrief = config.isBriefMode || isModWithoutCuriosity

        val title = curiosity?.name?.takeIf { it.isNotBlank() } ?: actualName

        val resolvedDexNumber = if (curiosity != null) {
            // Example: dex id 25 with a blank pokedex_number gives "#0025", and ids of 0 or below
            // give "". Without a curiosity, a number is shown only for the "cobblemon" namespace.
            curiosity.pokedex_number.takeIf { it.isNotBlank() } ?: if (packet.nationalDexId > 0) "#%04d".format(packet.nationalDexId) else ""
        } else if (packet.nationalDexId > 0 && parsedRes?.method_12836() == "cobblemon") {
            "#%04d".format(packet.nationalDexId)
        } else {
            ""
        }

        val fallbackCuriosityText = if (lang.equals("pt", true)) {
            "Dados biológicos escaneados com sucesso! Este Pokémon agora está catalogado em sua Pokédex."
        } else {
            "Biological data scanned successfully! This Pokémon is now cataloged in your Pokédex."
        }
        // The generic text is used when there is no curiosity or its cleaned description is blank.
        val text = curiosity?.getCleanDescription(lang)?.takeIf { it.isNotBlank() } ?: fallbackCuriosityText

        val now = System.currentTimeMillis()
        val dialogue = ActiveDialogue(
            packet.scannerPlayerUuid,
            packet.speciesName,
            packet.nationalDexId,
            resolvedDexNumber,
            title,
            text,
            now,
            lang,
            isBrief,
            packet.isAlreadyRegistered,
        )
        activeDialogues[packet.scannerPlayerUuid] = dialogue

        val mc = class_310.method_1551()
        // The scan sound plays only for the local player's own scan. Dialogues of other players
        // are stored silently.
        if (packet.scannerPlayerUuid == mc.field_1724?.method_5667()) {
            mc.field_1724?.method_5783(CobblemonSounds.POKEDEX_SCAN_DETAIL, 0.75f, 1.15f)
        }
    }

    fun tick() {
        val mc = class_310.method_1551()
        val localPlayer = mc.field_1724
        val now = System.currentTimeMillis()

        // An explicit iterator allows entries to be removed during the loop. ConcurrentHashMap
        // iterators tolerate concurrent changes.
        val iterator = activeDialogues.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val uuid = entry.key
            val dialogue = entry.value

            // Dialogues that are already dismissing skip the expiry check and are removed once
            // DISMISS_DURATION_MS has passed.
            if (dialogue.isDismissing) {
                // Aguarda a animação de descida terminar antes de remover
                if (now - dialogue.dismissStartTimeMs >= DISMISS_DURATION_MS) {
                    iterator.remove()
                }
                continue
            }

            // Example: a brief dialogue started at t=1000 expires at t>=5500, dismisses until
            // about 6100, and is then removed. Only the local player's expiry sends the close
            // packet.
            if (now - dialogue.startTimeMs >= dialogue.getMaxDurationMs()) {
                dialogue.isDismissing = true
                dialogue.dismissStartTimeMs = now

                if (uuid == localPlayer?.method_5667()) {
                    CloseRotomDialoguePacket().sendToServer()
                }
            }
        }

        // Lógica de fechamento do Rotom via tecla
        val player = localPlayer ?: run {
            wasKeyDown = false
            return
        }
        // wasKeyDown is reset whenever there is nothing to dismiss, so a key already held when a
        // dialogue appears counts as a fresh press on the next tick.
        val dialogue = activeDialogues[player.method_5667()] ?: run {
            wasKeyDown = false
            return
        }

        if (dialogue.isDismissing) {
            wasKeyDown = false
            return
        }

        val key = SmartphoneKeybinds.DISMISS_DIALOGUE
        val isDownNow = key.method_1434()
        // A press is either method_1436 returning true or the key going from up to down since the
        // previous tick.
        val justPressed = key.method_1436() || (isDownNow && !wasKeyDown)
        wasKeyDown = isDownNow

        // The press is ignored while mc.field_1755 is non-null. Because wasKeyDown was already
        // updated, holding the key through that period does not fire a dismissal afterwards.
        if (justPressed && mc.field_1755 == null) {
            dismissLocalDialogue()
        }
    }
}
