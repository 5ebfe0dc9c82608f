/*
 * Draws a timed, fading Rotom Dex dialogue card in the top-right of the HUD for the local player's
 * active dialogue, with a square panel on its left holding a swaying 3D species model. render runs
 * every frame. It reads the active dialogue from RotomDialogueClientState, derives one alpha from
 * fade-in, remaining time or dismiss progress, and dismisses the dialogue locally once its
 * duration has passed. resolvePokemonModel turns the dialogue's species string into a renderable
 * model through a chain of lookups and keeps a found model on the dialogue for later frames. Brief
 * mode draws a fixed-height summary card, while full mode types the curiosity text out character
 * by character and wraps it in a scaled text area.
 */
package com.selvomex.cobblemon_smartphone.client.gui

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.client.gui.drawProfilePokemon
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import com.mojang.blaze3d.systems.RenderSystem
import com.selvomex.cobblemon_smartphone.client.RotomDialogueClientState
import com.selvomex.cobblemon_smartphone.client.keybind.SmartphoneKeybinds
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider

import kotlin.math.sin

import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_4587
import net.minecraft.class_5481

import org.joml.Quaternionf

object RotomDialogueOverlay {
    /**
     * Width of the full-mode card; brief mode uses 148 instead.
     */
    private const val BOX_WIDTH = 236
    private const val PADDING = 7
    private const val TOP_BAR_HEIGHT = 15
    /**
     * Scale of the body text. The wrap width is divided by it so that the wrapped lines fill 222
     * pixels on screen once scaled.
     */
    private const val TEXT_SCALE = 0.85f
    private const val MODEL_BOX_SIZE = 54

    /**
     * One posable state is shared by every frame and every dialogue, and it is passed to each
     * drawProfilePokemon call.
     */
    private val posableState = FloatingState()

    /**
     * Runs the lookups in order and stops at the first step that yields a species. A dialogue with
     * a cached model skips all of them.
     */
    private fun resolvePokemonModel(dialogue: RotomDialogueClientState.ActiveDialogue): RenderablePokemon? {
        // Return cached model if already resolved
        dialogue.cachedModel?.let { return it }

        // 1. Try official resource identifier (e.g. "cobblemon:articuno")
        var species = class_2960.method_12829(dialogue.speciesName)?.let { PokemonSpecies.getByIdentifier(it) }

        // 2. Try by species name string lowercase
        if (species == null) {
            // Drops any namespace prefix, so "cobblemon:Articuno" is looked up as "articuno".
            species = PokemonSpecies.getByName(dialogue.speciesName.substringAfter(':').lowercase())
        }

        // 3. Fallback to lookup in PokeInfoDataProvider
        if (species == null) {
            species = PokeInfoDataProvider.findSpecies(dialogue.speciesName)
        }

        // 4. Search all species (checks id, resourceIdentifier path, name, or showdownId)
        if (species == null) {
            // Linear scan over every registered species, comparing the name case-insensitively
            // against four forms; it runs only when the earlier lookups fail.
            species = PokemonSpecies.getSpecies().firstOrNull { s ->
                s.resourceIdentifier.toString().equals(dialogue.speciesName, ignoreCase = true) ||
                s.resourceIdentifier.method_12832().equals(dialogue.speciesName, ignoreCase = true) ||
                s.name.equals(dialogue.speciesName, ignoreCase = true) ||
                s.showdownId().equals(dialogue.speciesName, ignoreCase = true)
            }
        }

        // 5. Final fallback resolving by Pokédex number for unparsable or cobblemon-namespaced names
        if (species == null && dialogue.nationalDexId > 0) {
            // The dex-number fallback is tried only when the name does not parse as an identifier
            // or sits in the cobblemon namespace; other namespaces skip it.
            val parsedId = class_2960.method_12829(dialogue.speciesName)
            if (parsedId == null || parsedId.method_12836() == "cobblemon") {
                species = PokemonSpecies.getByPokedexNumber(dialogue.nationalDexId)
                    ?: PokemonSpecies.getSpecies().firstOrNull { it.nationalPokedexNumber == dialogue.nationalDexId }

                // Only accept the dex match if its path matches the requested name, or no name was given
                if (species != null) {
                    // A dex hit is discarded unless its path equals the requested name after the
                    // colon, ignoring case, or the name is blank. For "cobblemon:foo" with dex 25,
                    // the dex-25 species survives only if its path is "foo".
                    if (!species.resourceIdentifier.method_12832().equals(dialogue.speciesName.substringAfter(':'), ignoreCase = true) && dialogue.speciesName.isNotBlank()) {
                        species = null
                    }
                }
            }
        }

        // A null result is stored too, but the cache check only returns non-null models, so a
        // failed resolution reruns the whole chain on the next frame.
        return species?.let { RenderablePokemon(it, emptySet()) }.also { dialogue.cachedModel = it }
    }

    fun render(guiGraphics: class_332) {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return
        // Draws nothing when there is no local player or no dialogue for that player's UUID.
        val dialogue = RotomDialogueClientState.getActiveDialogue(player.method_5667()) ?: return

        val window = mc.method_22683()
        val screenWidth = window.method_4486()
        val font = mc.field_1772

        val elapsedMs = dialogue.getElapsedMs()
        val maxDurationMs = dialogue.maxDurationMs
        val remainingMs = maxDurationMs - elapsedMs
        val dismissProg = dialogue.getDismissProgress()

        // Ramps from 0 to 1 over the first 180 ms; at 90 ms it is 0.5.
        val fadeInNorm = (elapsedMs / 180f).coerceIn(0f, 1f)
        // Dismissing takes priority, then the last-400-ms fade-out, then the fade-in. With 100 ms
        // remaining, alpha is 100/400 = 0.25.
        val alphaNorm = if (dialogue.isDismissing) {
            (1.0f - dismissProg).coerceIn(0f, 1f)
        } else if (remainingMs < 400) {
            (remainingMs / 400f).coerceIn(0f, 1f)
        } else {
            fadeInNorm
        }

        // Skips frames that are almost invisible. dismissLocalDialogue is called only when elapsed
        // time reaches the duration, not when a dismiss animation fades to zero.
        if (alphaNorm <= 0.01f || (elapsedMs >= maxDurationMs && !dialogue.isDismissing)) {
            if (elapsedMs >= maxDurationMs) {
                RotomDialogueClientState.dismissLocalDialogue()
            }
            return
        }

        // Every language other than "pt" gets the English strings.
        val isEn = !dialogue.language.equals("pt", ignoreCase = true)
        val isBriefMode = dialogue.isBriefMode

        val currentBoxWidth = if (isBriefMode) 148 else BOX_WIDTH

        // Read printed text with typewriter effect
        val maxTextWidth = (222 * (1f / TEXT_SCALE)).toInt()
        val fullCuriosityText = dialogue.curiosityText
        // Elapsed time is divided by this, so one character appears every 22 ms; at 440 ms, 20
        // characters are shown.
        val charsPerMs = 22
        val totalChars = fullCuriosityText.length
        val executedChars = if (isBriefMode) totalChars else (elapsedMs / charsPerMs).toInt().coerceIn(0, totalChars)
        val printedText = if (isBriefMode) "" else fullCuriosityText.substring(0, executedChars)

        val formattedPrintedText = class_2561.method_43470(printedText)
        // Only the printed prefix is wrapped, so the line count, and with it the box height, grows
        // as the text types out.
        val lines: List<class_5481> = if (isBriefMode) emptyList() else font.method_1728(formattedPrintedText, maxTextWidth)

        val lineSpacing = (font.field_2000 + 2).toFloat()
        val scaledLineSpacing = lineSpacing * TEXT_SCALE
        val textVisibleHeight = (lines.size * scaledLineSpacing).toInt()
        // With a 9-pixel font, a line takes 11 × 0.85 = 9.35 pixels, so three lines give 28 and a
        // box height of 22 + 28 + 13 = 63.
        val totalBoxHeight = if (isBriefMode) 54 else 22 + textVisibleHeight + 13

        // Slide out to the right while dismissing
        val dismissOffset = (dismissProg * dismissProg * 140f).toInt()
        // The card's right edge sits 14 pixels from the screen edge.
        val boxX = (screenWidth - currentBoxWidth - 14) + dismissOffset

        // Anchor top position (rising slightly into place while fading in)
        val appearanceBias = (1.0f - fadeInNorm) * 6f
        // The box starts 6 pixels lower and rises to y = 16 as the fade-in completes.
        val boxY = (16 + appearanceBias).toInt().coerceAtLeast(8)

        // Custom Colors
        val pokeblue = 0x091424
        val accentTeal = 0x00E5FF
        val golden = 0xFFA000

        val th = alphaNorm.coerceIn(0f, 1f)
        val argA = (th * 255).toInt().coerceIn(0, 255)
        // Background alpha peaks at 144 of 255 so the panel stays see-through, while borders and
        // accents use the full alpha.
        val bgColor = (th * 144).toInt().coerceIn(0, 255).shl(24) or pokeblue
        val borderColor = argA.shl(24) or accentTeal
        val topAccentColor = argA.shl(24) or golden
        val secondaryColor = argA.shl(24) or 0x1a4060 // Faint inner separator divider

        // Drop shadow offset and color
        val shadowOffset = 3f
        // Shadow alpha peaks at 53.
        val shadowColor = ((th * 53).toInt() shl 24) or 0x000000

        // ── LEFT 3D MODEL BOX ──
        val modelSquareX = boxX - MODEL_BOX_SIZE - 4
        val modelSquareY = boxY

        // draw square shadow
        guiGraphics.method_25294((modelSquareX + shadowOffset).toInt(), (modelSquareY + shadowOffset).toInt(), (modelSquareX + MODEL_BOX_SIZE + shadowOffset).toInt(), (modelSquareY + MODEL_BOX_SIZE + shadowOffset).toInt(), shadowColor)

        // draw chamfer tech shadow bridge
        val chamferY1 = boxY + 14
        val chamferY2 = boxY + 34
        guiGraphics.method_25294((modelSquareX + MODEL_BOX_SIZE).toInt(), (chamferY1 + 2).toInt(), boxX, (chamferY2 + 2).toInt(), shadowColor)

        // draw chamfer tech custom shape bridge
        guiGraphics.method_25294((modelSquareX + MODEL_BOX_SIZE).toInt(), chamferY1.toInt(), boxX, chamferY2.toInt(), bgColor)

        // draw chamfer bridge top and bottom accents
        guiGraphics.method_25294((modelSquareX + MODEL_BOX_SIZE).toInt(), chamferY1.toInt(), boxX, chamferY1.toInt() + 1, borderColor)
        guiGraphics.method_25294((modelSquareX + MODEL_BOX_SIZE).toInt(), chamferY2.toInt() - 1, boxX, chamferY2.toInt(), borderColor)

        // draw pulsing chamfer scanning laser line
        val chamferScanStage = (sin(elapsedMs * 0.008) * 0.5 + 0.5) * argA
        val chamferLaserY = chamferY1 + 8
        val chamferLaserAlpha = chamferScanStage.toInt().coerceIn(0, 255)
        val chamferLaserColor = chamferLaserAlpha.shl(24) or accentTeal
        guiGraphics.method_25294((modelSquareX + MODEL_BOX_SIZE).toInt(), chamferLaserY.toInt(), boxX, chamferLaserY.toInt() + 2, chamferLaserColor)

        // Draw the square base background
        guiGraphics.method_25294(modelSquareX, modelSquareY, modelSquareX + MODEL_BOX_SIZE, modelSquareY + MODEL_BOX_SIZE, bgColor)

        // Square border
        guiGraphics.method_49601(modelSquareX, modelSquareY, MODEL_BOX_SIZE, MODEL_BOX_SIZE, borderColor)

        // draw top golden accent stripe
        guiGraphics.method_25294(modelSquareX + 1, modelSquareY + 1, modelSquareX + MODEL_BOX_SIZE - 1, modelSquareY + 3, topAccentColor)

        // draw scanner base line
        val scanY = modelSquareY + MODEL_BOX_SIZE - 6
        guiGraphics.method_25294(modelSquareX + 8, scanY, modelSquareX + MODEL_BOX_SIZE - 8, scanY + 2, borderColor)

        // Glow strip just above the scanner base line
        guiGraphics.method_25294(modelSquareX + 14, modelSquareY + MODEL_BOX_SIZE - 8, modelSquareX + MODEL_BOX_SIZE - 14, modelSquareY + MODEL_BOX_SIZE - 6, (th * 0x40).toInt().coerceIn(0, 255).shl(24) or accentTeal)

        // ── DRAW 3D MODEL ──
        resolvePokemonModel(dialogue)?.let { model ->
            guiGraphics.method_51452()
            RenderSystem.enableDepthTest()

            val poseStack: class_4587 = guiGraphics.method_51448()
            // Balanced by the pop after the model, so its translation does not leak into the text
            // drawn later.
            poseStack.method_22903()

            // Center the model horizontally in the box, near its top
            val centerX = modelSquareX + (MODEL_BOX_SIZE / 2.0)
            val centerY = modelSquareY + 7.0
            val zTranslate = 50.0 // Forward layering position
            poseStack.method_22904(centerX, centerY, zTranslate)

            // Sway the model back and forth around the Y axis
            val angleY = 25f + (sin(elapsedMs * 0.0022) * 25.0).toFloat()
            val rotation = Quaternionf().rotateY(Math.toRadians(angleY.toDouble()).toFloat())

            drawProfilePokemon(
                model,
                poseStack,
                rotation,
                PoseType.PROFILE,
                posableState,
                0f,
                19f
            )

            poseStack.method_22909()
            guiGraphics.method_51452()
            RenderSystem.disableDepthTest()
        }

        // Holographic drop shadow
        guiGraphics.method_25294((boxX + shadowOffset).toInt(), (boxY + shadowOffset).toInt(), (boxX + currentBoxWidth + shadowOffset).toInt(), boxY + totalBoxHeight + shadowOffset.toInt(), shadowColor)

        // Main box background & outline
        guiGraphics.method_25294(boxX, boxY, boxX + currentBoxWidth, boxY + totalBoxHeight, bgColor)
        guiGraphics.method_49601(boxX, boxY, currentBoxWidth, totalBoxHeight, borderColor)

        // Top golden accent bar
        guiGraphics.method_25294(boxX + 1, boxY + 1, boxX + currentBoxWidth - 1, boxY + 3, topAccentColor)

        // Tech slant lines in top corner
        val tailStartX = boxX + currentBoxWidth - 24
        val tailStartY = boxY
        // Eight 2×1 steps climb up and to the right above the top edge, starting 24 pixels in from
        // the right.
        for (i in 0..7) {
            guiGraphics.method_25294(tailStartX + i, tailStartY - i, tailStartX + i + 2, tailStartY - i + 1, borderColor)
        }

        // Header Section
        val keyName = SmartphoneKeybinds.DISMISS_DIALOGUE.method_16007().string.uppercase().ifBlank { "Y" }
        val hintText = if (isEn) {
            "§8[$keyName to close]§r"
        } else {
            "§8[$keyName para fechar]§r"
        }

        if (isBriefMode) {
            // The dex number is shown in aqua only when it is non-blank.
            val dexDisplay = if (dialogue.pokedexNumber.isNotBlank()) "§b${dialogue.pokedexNumber}§r" else ""
            val headerWithDex = if (dexDisplay.isNotBlank()) {
                "§6⚡§r §e§lRotom Dex §8• $dexDisplay"
            } else {
                "§6⚡§r §e§lRotom Dex"
            }
            guiGraphics.method_51433(font, headerWithDex, boxX + PADDING, boxY + 5, argA.shl(24) or 0xFFFFFF, false)

            // Draw divider line
            guiGraphics.method_25294(boxX + PADDING, boxY + TOP_BAR_HEIGHT + 1, boxX + currentBoxWidth - PADDING, boxY + TOP_BAR_HEIGHT + 2, secondaryColor)

            // Curiosity headline (bold)
            val headlineY = boxY + 19
            val headline = "§f§l${dialogue.curiosityTitle}"
            guiGraphics.method_51433(font, headline, boxX + PADDING, headlineY, argA.shl(24) or 0xFFFFFF, false)

            // Scanned stat badge
            val subInfoY = boxY + 31
            // An unregistered species shows the green "discovered" badge; a registered one shows
            // the "scanned" badge.
            val statusBadge = if (!dialogue.isAlreadyRegistered) {
                if (isEn) "§a§l✓ Discovered!" else "§a§l✓ Descoberto!"
            } else {
                if (isEn) "§b§lℹ Scanned!" else "§b§lℹ Analisado!"
            }
            guiGraphics.method_51433(font, statusBadge, boxX + PADDING, subInfoY, argA.shl(24) or 0xFFFFFF, false)

            // Dismiss hint
            val dismissX = boxX + currentBoxWidth - PADDING - font.method_1727(hintText)
            guiGraphics.method_51433(font, hintText, dismissX, boxY + 42, (argA.shl(24) or 0x7E8C9B), false)

        } else {
            val headerPokedexNumber = if (dialogue.pokedexNumber.isNotBlank()) "§b${dialogue.pokedexNumber}§r " else ""
            val fullHeader = "§6⚡§r §e§lRotom Dex §8• $headerPokedexNumber§f§l${dialogue.curiosityTitle}"
            guiGraphics.method_51433(font, fullHeader, boxX + PADDING, boxY + 5, argA.shl(24) or 0xFFFFFF, false)

            // Draw inner divider below the header title
            guiGraphics.method_25294(boxX + PADDING, boxY + TOP_BAR_HEIGHT + 1, boxX + currentBoxWidth - PADDING, boxY + TOP_BAR_HEIGHT + 2, secondaryColor)

            // Content area coordinates
            val textRenderY = boxY + TOP_BAR_HEIGHT + 6

            // Render the Curiosity Text (scaled down to 0.85, slightly smaller)
            val poseStack = guiGraphics.method_51448()
            // Translate first, then scale, so line positions are given in unscaled units. Stepping
            // each line by font height + 2 then lands on the scaled spacing used for the box
            // height.
            poseStack.method_22903()
            poseStack.method_46416(boxX + PADDING.toFloat(), textRenderY.toFloat(), 0f)
            poseStack.method_22905(TEXT_SCALE, TEXT_SCALE, 1.0f)

            var currentLineY = 0
            for (line in lines) {
                guiGraphics.method_51430(font, line, 0, currentLineY, (argA.shl(24) or 0xEAF2FB), false)
                currentLineY += (font.field_2000 + 2)
            }
            poseStack.method_22909()

            // Draw a blinking completion indicator once typing is done
            val isTypingDone = executedChars >= totalChars
            if (isTypingDone) {
                // Toggles every 450 ms: the arrow shows from 0 to 449 ms and hides from 450 to 899
                // ms.
                val pulseFactor = ((elapsedMs / 450) % 2).toInt()
                if (pulseFactor == 0) {
                    guiGraphics.method_51433(font, "▼", boxX + currentBoxWidth - PADDING - 7, boxY + totalBoxHeight - 11, (argA.shl(24) or 0x00E5FF), false)
                }
            }

            // Draw the dynamic close keybind hint at the bottom right
            val hintX = boxX + currentBoxWidth - PADDING - font.method_1727(hintText) - (if (isTypingDone) 11 else 0)
            guiGraphics.method_51433(font, hintText, hintX, boxY + totalBoxHeight - 10, (argA.shl(24) or 0x7E8C9B), false)
        }
    }
}
