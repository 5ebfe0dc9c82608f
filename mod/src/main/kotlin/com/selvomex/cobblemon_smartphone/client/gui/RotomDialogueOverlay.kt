/*
 * Draws the local player's active Rotom dialogue in the top-right corner: a square panel with a
 * turning Pokémon model on the left, joined by a bridge strip to a title-and-text box on the
 * right. render runs once per frame and reads the dialogue from RotomDialogueClientState. It turns
 * fade-in, expiry fade-out or dismiss progress into one alpha value, and that value scales the
 * alpha byte of every colour drawn. resolvePokemonModel finds the species through a chain of
 * lookups and caches the model on the dialogue. When time runs out, render asks the client state
 * to dismiss the dialogue, and brief mode swaps the typed text for a fixed-height status card.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.cobblemon.mod.common.pokemon.Species
import com.mojang.blaze3d.systems.RenderSystem
import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.client.RotomScannerClientState
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

import org.joml.Quaternionf

/**
 * Overlay holográfico estilo Pokédex para as falas do Rotom.
 * Mostra curiosidade no canto superior direito com:
 * - Preview do modelo do Pokémon (esquerda) conectado por uma ponte visual
 * - Caixa de texto com bordas ciano/holográficas (direita)
 * - Efeitos de opacidade, sombra e transparência holográfica com tema Pokédex
 */
object RotomDialogueOverlay {
    // Largura base da caixa
    private const val BOX_WIDTH = 236
    /**
     * Inner margin of the text box. boxX subtracts it twice, so the box sits 14 px in from the
     * right screen edge before any slide-out.
     */
    private const val PADDING = 7
    private const val TOP_BAR_HEIGHT = 15
    /**
     * The body text is drawn at 85% size. The wrap width and line spacing below are both converted
     * through this factor so the scaled lines fit the box.
     */
    private const val TEXT_SCALE = 0.85f
    private const val MODEL_BOX_SIZE = 54
    /**
     * A single posable state held by the singleton, so it is reused by every model draw across
     * frames and across dialogues.
     */
    private val posableState = FloatingState()

    /**
     * Tries each lookup in turn and stops at the first species found: parsed identifier, bare
     * lowercase name, the data provider, then a case-insensitive scan of all species, then the
     * national dex number.
     */
    private fun resolvePokemonModel(dialogue: RotomDialogueClientState.ActiveDialogue): RenderablePokemon? {
        // Only a non-null model counts as a cache hit. If no species was found, the whole lookup
        // chain runs again on every frame.
        if (dialogue.cachedModel != null) return dialogue.cachedModel

        var species: Species? = null
        // parsedId may be null when the name does not parse as an identifier. The dex fallback
        // below also checks it, so it is kept outside the if.
        val parsedId = class_2960.method_12829(dialogue.speciesName)
        if (parsedId != null) {
            species = PokemonSpecies.getByIdentifier(parsedId)
        }
        if (species == null) {
            // Drops any namespace, so "cobblemon:eevee" becomes "eevee". A name with no ':' is
            // kept whole and only lowercased.
            val nameOnly = dialogue.speciesName.substringAfter(':').lowercase()
            species = PokemonSpecies.getByName(nameOnly)
        }
        if (species == null) {
            species = PokeInfoDataProvider.findSpecies(dialogue.speciesName)
        }
        if (species == null) {
            // Last name-based attempt, a linear scan over every species. It matches the full
            // identifier, its path, the display name or the showdown id, all ignoring case.
            species = PokemonSpecies.species.firstOrNull {
                it.resourceIdentifier.toString().equals(dialogue.speciesName, ignoreCase = true) ||
                it.resourceIdentifier.method_12832().equals(dialogue.speciesName, ignoreCase = true) ||
                it.name.equals(dialogue.speciesName, ignoreCase = true) ||
                it.showdownId().equals(dialogue.speciesName, ignoreCase = true)
            }
        }

        // Fallback por Pokédex quando houver numeração nacional válida.
        if (species == null && dialogue.nationalDexId > 0 && (parsedId == null || parsedId.method_12836() == "cobblemon")) {
            // If the direct dex lookup returns null, a scan by nationalPokedexNumber is tried
            // before giving up.
            val byDex = PokemonSpecies.getByPokedexNumber(dialogue.nationalDexId)
                ?: PokemonSpecies.species.firstOrNull { it.nationalPokedexNumber == dialogue.nationalDexId }
            // The dex match is accepted only if its path equals the name after ':' or the name is
            // blank. This stops a reused dex number from showing a different species than the one
            // named.
            if (byDex != null && (byDex.resourceIdentifier.method_12832().equals(dialogue.speciesName.substringAfter(':'), ignoreCase = true) || dialogue.speciesName.isBlank())) {
                species = byDex
            }
        }

        // Built with an empty aspect set, so the default form is rendered.
        val resolved = species?.let { RenderablePokemon(it, emptySet()) }
        dialogue.cachedModel = resolved
        return resolved
    }

    fun render(guiGraphics: class_332) {
        // With Rotom disabled in the client config, nothing is drawn and no expiry dismissal
        // happens here.
        if (!RotomScannerClientState.clientConfig.enableRotom) return

        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        // The active dialogue is looked up by the player's UUID. With no player or no dialogue,
        // the frame draws nothing.
        val dialogue = RotomDialogueClientState.getActiveDialogue(player.method_5667()) ?: return

        val screenWidth = mc.method_22683().method_4486()
        val font = mc.field_1772

        val elapsedMs = dialogue.getElapsedMs()
        val maxDurationMs = dialogue.getMaxDurationMs()
        // This goes negative once the dialogue outlives its maximum duration, and the checks below
        // rely on that.
        val remainingMs = maxDurationMs - elapsedMs

        val dismissProg = dialogue.getDismissProgress()
        // The fade-in takes 180 ms. At 90 ms elapsed it gives 0.5.
        val fadeInNorm = (elapsedMs / 180f).coerceIn(0f, 1f)

        // Dismissal takes priority over the expiry fade, which takes priority over the fade-in.
        // For example, 200 ms remaining gives 0.5, and dismiss progress 0.75 gives 0.25.
        val alphaNorm = when {
            dialogue.isDismissing -> (1f - dismissProg).coerceIn(0f, 1f)
            remainingMs < 400L -> (remainingMs / 400f).coerceIn(0f, 1f)
            else -> fadeInNorm
        }

        // Skips drawing when the overlay is practically invisible or has expired without being
        // dismissed. Expiry also triggers the local dismissal from inside render.
        if (alphaNorm <= 0.01f || (elapsedMs >= maxDurationMs && !dialogue.isDismissing)) {
            if (elapsedMs >= maxDurationMs) {
                RotomDialogueClientState.dismissLocalDialogue()
            }
            return
        }

        // Every language other than "pt" gets the English strings.
        val isEn = !dialogue.language.equals("pt", ignoreCase = true)
        val isBrief = dialogue.isBriefMode

        // Largura reduzida se for brief mode
        val currentBoxWidth = if (isBrief) 148 else BOX_WIDTH
        val invScale = 1f / TEXT_SCALE
        // 222 / 0.85 gives 261 unscaled pixels, which becomes about 222 px on screen after
        // TEXT_SCALE is applied.
        val maxTextWidth = (222 * invScale).toInt()

        val fullText = dialogue.curiosityText
        val totalChars = fullText.length
        // A typewriter reveal at one character per 22 ms, so 440 ms shows 20 characters. The value
        // is clamped to the text length.
        val visibleChars = if (isBrief) totalChars else (elapsedMs / 22L).toInt().coerceIn(0, totalChars)
        val textToRender = if (isBrief) "" else fullText.substring(0, visibleChars)

        val formattedText = class_2561.method_43470(textToRender)
        val lines = if (isBrief) emptyList() else font.method_1728(formattedText, maxTextWidth)
        val scaledLineSpacing = (font.field_2000 + 2).toFloat() * TEXT_SCALE
        // Only the lines revealed so far are counted, so in full mode the box grows taller as the
        // text types out.
        val textHeight = (lines.size * scaledLineSpacing).toInt()

        val footerHeight = 13
        val totalBoxHeight = if (isBrief) {
            MODEL_BOX_SIZE // Altura fixa igual à caixa do modelo
        } else {
            // Header bar, a 7 px gap, the wrapped text and a 13 px footer for the hint and arrow.
            TOP_BAR_HEIGHT + 7 + textHeight + footerHeight
        }

        // Posição com animação de deslize horizontal holográfica
        val slideOutX = (dismissProg * dismissProg * 140f).toInt()
        val boxX = screenWidth - currentBoxWidth - PADDING * 2 + slideOutX
        
        // Ajuste ideal da caixa descendo levemente
        val popOffset = (1f - fadeInNorm) * 6f
        // Starts 6 px lower and rises to y = 16 as the fade-in completes.
        val boxY = (16 + popOffset).toInt().coerceAtLeast(8)

        // Colores holográficos com alpha
        val alphaInt = (alphaNorm * 255).toInt().coerceIn(0, 255)
        val bgAlpha = (alphaNorm * 144).toInt().coerceIn(0, 255)     // Transparência translúcida
        val borderAlpha = (alphaNorm * 255).toInt().coerceIn(0, 255)

        // Only the alpha byte is set, so the shadow is black at up to 53/255, about 20% opacity.
        val colorShadow = (alphaNorm * 53).toInt() shl 24            // Sombra mais leve e suave (20%)
        val colorBg = (bgAlpha shl 24) or 0x091424                  // Azul escuro translúcido
        val colorBorder = (borderAlpha shl 24) or 0x00E5FF          // Contorno Ciano Cyber
        val colorTopAccent = (borderAlpha shl 24) or 0xFFA000       // Ouro detalhe

        // 0. Desenho da Ponte de Conexão Holográfica
        val modelBoxX = boxX - MODEL_BOX_SIZE - 4
        val modelBoxY = boxY

        // Sombra sólida da caixa do modelo
        guiGraphics.method_25294(
            modelBoxX + 3, modelBoxY + 3,
            modelBoxX + MODEL_BOX_SIZE + 3, modelBoxY + MODEL_BOX_SIZE + 3,
            colorShadow
        )

        // Conexão entre a caixa do modelo e a caixa de texto
        val bridgeX1 = modelBoxX + MODEL_BOX_SIZE
        val bridgeX2 = boxX
        val bridgeY1 = boxY + TOP_BAR_HEIGHT - 1
        // The bridge spans from one pixel above the header bottom to 19 px below it, 20 px tall in
        // all.
        val bridgeY2 = boxY + TOP_BAR_HEIGHT + 19

        // Sombra da ponte
        guiGraphics.method_25294(bridgeX1, bridgeY1 + 2, bridgeX2, bridgeY2 + 2, colorShadow)
        // Preenchimento translúcido
        guiGraphics.method_25294(bridgeX1, bridgeY1, bridgeX2, bridgeY2, colorBg)
        // Contorno superior e inferior da ponte
        guiGraphics.method_25294(bridgeX1, bridgeY1, bridgeX2, bridgeY1 + 1, colorBorder)
        guiGraphics.method_25294(bridgeX1, bridgeY2 - 1, bridgeX2, bridgeY2, colorBorder)
        
        // Pulso Holográfico rápido animado na ponte
        val pulseAlpha = (((Math.sin(elapsedMs * 0.008) * 0.5 + 0.5) * borderAlpha).toInt()).coerceIn(0, 255)
        guiGraphics.method_25294(bridgeX1, bridgeY1 + 8, bridgeX2, bridgeY1 + 10, (pulseAlpha shl 24) or 0x00E5FF)

        // 1. Desenhar Caixa do Modelo (Ponta Esquerda)
        // Fundo azul vidro transparente
        guiGraphics.method_25294(modelBoxX, modelBoxY, modelBoxX + MODEL_BOX_SIZE, modelBoxY + MODEL_BOX_SIZE, colorBg)
        // Bordas translúcidas holográficas ciano
        guiGraphics.method_49601(modelBoxX, modelBoxY, MODEL_BOX_SIZE, MODEL_BOX_SIZE, colorBorder)
        // Detalhe na aba superior
        guiGraphics.method_25294(
            modelBoxX + 1, modelBoxY + 1,
            modelBoxX + MODEL_BOX_SIZE - 1, modelBoxY + 3,
            colorTopAccent
        )
        // Scanner beam holográfico passando pele
        guiGraphics.method_25294(
            modelBoxX + 8, modelBoxY + MODEL_BOX_SIZE - 6,
            modelBoxX + MODEL_BOX_SIZE - 8, modelBoxY + MODEL_BOX_SIZE - 4,
            (borderAlpha shl 24) or 0x00E5FF
        )
        // Flash indo para cima
        guiGraphics.method_25294(
            modelBoxX + 14, modelBoxY + MODEL_BOX_SIZE - 8,
            modelBoxX + MODEL_BOX_SIZE - 14, modelBoxY + MODEL_BOX_SIZE - 6,
            ((alphaInt / 4) shl 24) or 0x00E5FF
        )

        // Runs every frame, but after the first successful lookup it only reads the cache.
        val model = resolvePokemonModel(dialogue)
        if (model != null) {
            // 1. Desenhar o modelo 3D em uma camada 3D elevada
            guiGraphics.method_51452()
            RenderSystem.enableDepthTest()

            val matrices = guiGraphics.method_51448()
            // Must be paired with the pop after drawProfilePokemon, or the translation leaks into
            // all later GUI drawing.
            matrices.method_22903()

            // -- Centralização (Compensação de pivô Minecraft) --
            val centerX = modelBoxX + (MODEL_BOX_SIZE / 2f)
            // Centro Y em +7 para compensar a altura do modelo
            val centerY = modelBoxY + 7.0

            // Levamos o modelo +50 em Z para ficar acima da UI
            matrices.method_22904(centerX.toDouble(), centerY, 50.0)

            // Oscilação de giro holográfica suave
            val rotAngle = 25f + (Math.sin(elapsedMs * 0.0022) * 25f).toFloat()
            val rotation = Quaternionf().rotateY(Math.toRadians(rotAngle.toDouble()).toFloat())

            drawProfilePokemon(
                model,
                matrices,
                rotation,
                PoseType.PROFILE,
                posableState,
                0f,
                19f // Escala do modelo
            )

            matrices.method_22909()
            guiGraphics.method_51452()
            // Turned off again so the text box and labels drawn after this are not depth-clipped
            // against the model.
            RenderSystem.disableDepthTest()
        }

        // 2. Desenhar Sombra da Caixa de Texto
        guiGraphics.method_25294(
            boxX + 3, boxY + 3,
            boxX + currentBoxWidth + 3, boxY + totalBoxHeight + 3,
            colorShadow
        )

        // 3. Fundo com Vidro Holográfico
        guiGraphics.method_25294(boxX, boxY, boxX + currentBoxWidth, boxY + totalBoxHeight, colorBg)

        // Bordas definidas com Ciano Pokédex
        guiGraphics.method_49601(boxX, boxY, currentBoxWidth, totalBoxHeight, colorBorder)

        // Aba de destaque no topo com efeito holográfico cyber
        guiGraphics.method_25294(
            boxX + 1, boxY + 1,
            boxX + currentBoxWidth - 1, boxY + 3,
            colorTopAccent
        )

        // Pequeno bisel/recorte cyber no canto superior direito
        val tailX = boxX + currentBoxWidth - 24
        val tailY = boxY
        // Eight 2 px steps climbing up and to the right from 24 px left of the box's right edge.
        // They rise to 7 px above the box top.
        for (i in 0 until 8) {
            guiGraphics.method_25294(tailX + i, tailY - i, tailX + i + 2, tailY - i + 1, colorBorder)
        }

        // Hint para fechar
        val keyName = SmartphoneKeybinds.DISMISS_DIALOGUE.method_16007().string.uppercase().ifBlank { "Y" }
        val hint = if (isEn) {
            "§8[$keyName to close]§r"
        } else {
            "§8[$keyName para fechar]§r"
        }

        val dividerColor = (borderAlpha shl 24) or 0x1A4060

        // 4. Barra de Título no Topo
        val dexPrefix = if (dialogue.pokedexNumber.isNotBlank()) "§b${dialogue.pokedexNumber}§r " else ""
        val lightning = "§6⚡§r "

        // Brief mode places rows at fixed offsets 5, 16, 19, 31 and 42 px, all inside the 54 px
        // height shared with the model panel.
        if (isBrief) {
            val pokedex = if (dialogue.pokedexNumber.isNotBlank()) "§b${dialogue.pokedexNumber}§r" else ""
            val titleString = if (pokedex.isNotBlank()) {
                "$lightning§e§lRotom Dex §8• $pokedex"
            } else {
                "$lightning§e§lRotom Dex"
            }
            guiGraphics.method_51433(font, titleString, boxX + PADDING, boxY + 5, (alphaInt shl 24) or 0xFFFFFF, false)

            guiGraphics.method_25294(boxX + PADDING, boxY + 16, boxX + currentBoxWidth - PADDING, boxY + 17, dividerColor)

            guiGraphics.method_51433(font, "§f§l${dialogue.curiosityTitle}", boxX + PADDING, boxY + 19, (alphaInt shl 24) or 0xFFFFFF, false)
            // The first scan of a species reads as a discovery, and an already registered one
            // reads as scanned.
            val statusText = if (!dialogue.isAlreadyRegistered) {
                if (isEn) "§a§l✓ Discovered!" else "§a§l✓ Descoberto!"
            } else {
                if (isEn) "§b§lℹ Scanned!" else "§b§lℹ Analisado!"
            }
            guiGraphics.method_51433(font, statusText, boxX + PADDING, boxY + 31, (alphaInt shl 24) or 0xFFFFFF, false)
            
            val hintWidth = font.method_1727(hint)
            // Right-aligned by subtracting the hint's measured pixel width from the inner right
            // edge.
            guiGraphics.method_51433(font, hint, boxX + currentBoxWidth - PADDING - hintWidth, boxY + 42, (alphaInt shl 24) or 0x7E8C9B, false)
        } else {
            val titleString = "$lightning§e§lRotom Dex §8• $dexPrefix§f§l${dialogue.curiosityTitle}"
            guiGraphics.method_51433(font, titleString, boxX + PADDING, boxY + 5, (alphaInt shl 24) or 0xFFFFFF, false)

            // Linha de divisão de cabeçalho
            val headerBottom = boxY + TOP_BAR_HEIGHT + 1
            guiGraphics.method_25294(
                boxX + PADDING, headerBottom,
                boxX + currentBoxWidth - PADDING, headerBottom + 1,
                dividerColor
            )

            // 5. Corpo de Texto com escala suave estilizada
            val textColor = (alphaInt shl 24) or 0xEAF2FB
            val pose = guiGraphics.method_51448()
            // The translate and scale apply only until the pop below, so the lines are drawn at
            // unscaled local coordinates starting from 0.
            pose.method_22903()
            pose.method_46416((boxX + PADDING).toFloat(), (headerBottom + 5).toFloat(), 0f)
            pose.method_22905(TEXT_SCALE, TEXT_SCALE, 1f)

            var lineY = 0
            for (line in lines) {
                guiGraphics.method_51430(font, line, 0, lineY, textColor, false)
                // Advances in unscaled units. The pose scale turns this into scaledLineSpacing,
                // which matches the textHeight used for the box size.
                lineY += font.field_2000 + 2
            }
            pose.method_22909()

            // 6. Indicador holográfico pulsante de digitação concluída
            val isTypingDone = visibleChars >= totalChars
            if (isTypingDone) {
                // Toggles every 450 ms, so the arrow is visible for half of each 900 ms cycle.
                val blink = (elapsedMs / 450L) % 2 == 0L
                if (blink) {
                    guiGraphics.method_51433(font, "▼", boxX + currentBoxWidth - PADDING - 7, boxY + totalBoxHeight - 11, (borderAlpha shl 24) or 0x00E5FF, false)
                }
            }

            // Hint exibido no canto inferior
            val hintWidth = font.method_1727(hint)
            // When the arrow is showing, the hint moves 11 px left so the two do not overlap.
            guiGraphics.method_51433(font, hint, boxX + currentBoxWidth - PADDING - hintWidth - (if (isTypingDone) 11 else 0), boxY + totalBoxHeight - 10, (alphaInt shl 24) or 0x7E8C9B, false)
        }
    }
}
