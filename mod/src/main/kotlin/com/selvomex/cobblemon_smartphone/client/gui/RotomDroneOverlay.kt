package com.selvomex.cobblemon_smartphone.client.gui

import com.selvomex.cobblemon_smartphone.client.RotomDroneClientManager

import java.util.Locale

import kotlin.math.max
import kotlin.math.min

import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * HUD tático da câmera Rotom Drone.
 * Exibe hints de controle e indicador de distância do drone em Pokédex Cyber.
 */
object RotomDroneOverlay {
    // Padrão Pokédex Cyber (Ciano/Verde/Amarelo)
    private const val CYAN = 0xFF38BDF8.toInt()   // Cyan Azul Elétrico
    private const val WHITE = 0xFFFFFFFF.toInt()
    private const val BG = 0xB8071322.toInt()         // Azul Marinho Escuro Translúcido
    
    private const val SIGNAL_GOOD = 0xFF22C55E.toInt()// Verde Neon Grama
    private const val SIGNAL_WARN = 0xFFFACC15.toInt()// Amarelo Fogo
    private const val SIGNAL_LOW  = 0xFFEF4444.toInt()// Vermelho Psíquico
    private const val SIGNAL_OFF  = 0x55FFFFFF// Sem Sinal / Desativado

    fun render(guiGraphics: class_332) {
        // Nothing is drawn while a photo is being captured.
        if (!RotomDroneClientManager.isActive() || RotomDroneClientManager.isCapturingPhoto()) return
        val mc = class_310.method_1551()
        // Hidden whenever any screen is open.
        if (mc.field_1755 != null) return

        val width = mc.method_22683().method_4486()
        val height = mc.method_22683().method_4502()
        val cx = width / 2
        val cy = height / 2

        val font = mc.field_1772

        // ==========================================
        // 1. Telêmetro de Cantos (Target Framing)
        // ==========================================
        // Canto Superior Esquerdo
        drawCorner(guiGraphics, 12, 12, 1, 1)
        // Canto Superior Direito
        drawCorner(guiGraphics, width - 13, 12, -1, 1)
        // Canto Inferior Esquerdo
        drawCorner(guiGraphics, 12, height - 13, 1, -1)
        // Canto Inferior Direito
        drawCorner(guiGraphics, width - 13, height - 13, -1, -1)

        // Mira Central Holográfica (Crosshair Ciano)
        guiGraphics.method_25294(cx - 5, cy, cx - 2, cy + 1, 0x9938BDF8.toInt()) // Esquerda
        guiGraphics.method_25294(cx + 3, cy, cx + 6, cy + 1, 0x9938BDF8.toInt()) // Direita
        guiGraphics.method_25294(cx, cy - 5, cx + 1, cy - 2, 0x9938BDF8.toInt()) // Cima
        guiGraphics.method_25294(cx, cy + 3, cx + 1, cy + 6, 0x9938BDF8.toInt()) // Baixo

        // ==========================================
        // 2. Telemetria do Drone (Topo Central)
        // ==========================================
        val dist = RotomDroneClientManager.getDistanceToPlayer()
        val maxRange = RotomDroneClientManager.getMaxRange()
        // Signal ratio: 30 m of 100 m gives 0.7, which is 3 bars. At or beyond max range the ratio
        // clamps to 0.
        val ratio = (1.0 - (dist / maxRange)).coerceIn(0.0, 1.0)
        
        // Medidor de sinal dinâmico
        val activeBars = when {
            // At least one bar is always lit, even at zero ratio.
            ratio > 0.72 -> 4
            ratio > 0.45 -> 3
            ratio > 0.20 -> 2
            else         -> 1
        }
        val signalColor = when (activeBars) {
            4, 3 -> SIGNAL_GOOD
            2    -> SIGNAL_WARN
            else -> SIGNAL_LOW
        }

        val title = class_2561.method_43471("cobblemon_smartphone.rotom.drone_hud_title").string
        // Locale.ROOT keeps '.' as the decimal separator whatever the player's locale.
        val info = String.format(Locale.ROOT, "%.1fm / %.0fm", dist, maxRange)
        val topText = "$title  |  $info"

        // Medidas da barra
        val barsWidth = 18
        // Text width + 8 px gap + 18 px reserved for four 3 px bars spaced 4 px apart.
        val totalTopW = font.method_1727(topText) + 8 + barsWidth
        val topLeft = cx - totalTopW / 2

        // Contorno da aba do topo (Fundo Ônix Azul Escuro semi-transparente)
        guiGraphics.method_25294(topLeft - 7, 10, topLeft + totalTopW + 7, 26, BG)
        // Borda ciano fina no topo
        guiGraphics.method_25294(topLeft - 7, 10, topLeft + totalTopW + 7, 11, CYAN)

        // Texto do título
        guiGraphics.method_51433(font, topText, topLeft, 14, WHITE, false)

        // Desenhando barras de bateria/sinal estilo holográfico na parte direita do texto
        val barBaseX = topLeft + font.method_1727(topText) + 8
        val barBaseY = 23 // Base das barras
        // Bars share a bottom edge at y 23 and grow upward: heights 3, 5, 7 and 9.
        for (i in 0 until 4) {
            val barH = 3 + i * 2 // Altura crescente (3px, 5px, 7px, 9px)
            val bx = barBaseX + (i * 4)
            val col = if (i < activeBars) signalColor else SIGNAL_OFF
            guiGraphics.method_25294(bx, barBaseY - barH, bx + 3, barBaseY, col)
        }

        // ==========================================
        // 3. Hints de Controle (Rodapé)
        // ==========================================
        val hintKey = if (RotomDroneClientManager.canTakeAerialPhoto()) {
            "cobblemon_smartphone.rotom.drone_hud_controls_photo"
        } else {
            "cobblemon_smartphone.rotom.drone_hud_controls"
        }
        val hint = class_2561.method_43471(hintKey).string
        val hintW = font.method_1727(hint)
        
        // Moldura holográfica do hint
        guiGraphics.method_25294(cx - hintW / 2 - 7, height - 27, cx + hintW / 2 + 7, height - 11, BG)

        guiGraphics.method_51433(font, hint, cx - hintW / 2, height - 23, WHITE, false)
    }

    /**
     * Draws an L with 18 px arms and 2 px thickness. dx and dy (±1) pick which way each arm
     * extends from (x, y).
     */
    private fun drawCorner(guiGraphics: class_332, x: Int, y: Int, dx: Int, dy: Int) {
        val len = 18
        val x2 = x + dx * len
        val y2 = y + dy * len

        // Linha Horizontal
        guiGraphics.method_25294(min(x, x2), y, max(x, x2) + 1, y + 2, CYAN)
        // Linha Vertical
        guiGraphics.method_25294(x, min(y, y2), x + 2, max(y, y2) + 1, CYAN)
    }
}
