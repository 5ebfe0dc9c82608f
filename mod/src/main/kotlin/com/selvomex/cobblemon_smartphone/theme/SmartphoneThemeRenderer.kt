package com.selvomex.cobblemon_smartphone.theme

import com.cobblemon.mod.common.api.gui.blitk
import com.selvomex.cobblemon_smartphone.CobblemonSmartphone
import net.minecraft.class_332
import net.minecraft.class_4587

/**
 * Renders a themed smartphone background.
 */
object SmartphoneThemeRenderer {

    /** Smartphone screen dimensions */
    const val SCREEN_WIDTH = 131
    const val SCREEN_HEIGHT = 207
    /** Large-variant smartphone screen dimensions */
    const val LARGE_SCREEN_WIDTH = 211
    /**
     * This is the same height as the regular screen, so renderLargeTheme passes SCREEN_HEIGHT for
     * both sizes.
     */
    const val LARGE_SCREEN_HEIGHT = 207

    /**
     * Render the themed background wallpaper for the regular-sized screen.
     *
     * @param guiGraphics The gui graphics context
     * @param theme The active theme
     * @param screenX The top-left X of the screen area
     * @param screenY The top-left Y of the screen area
     */
    fun renderTheme(
        guiGraphics: class_332,
        theme: SmartphoneTheme,
        screenX: Int,
        screenY: Int,
    ) {
        val matrices: class_4587 = guiGraphics.method_51448()

        // Only the first draw is guarded, so an exception from the fallback draw propagates to the
        // caller.
        try {
            // blitk takes height before width, hence SCREEN_HEIGHT then SCREEN_WIDTH.
            blitk(
                matrices,
                theme.wallpaper,
                screenX,
                screenY,
                SCREEN_HEIGHT,
                SCREEN_WIDTH,
            )
        } catch (e: Exception) {
            CobblemonSmartphone.LOGGER.warn("Failed to render theme wallpaper {}: {}", theme.wallpaper, e.message)
            // Fallback to default wallpaper
            blitk(
                matrices,
                SmartphoneTheme.DEFAULT_WALLPAPER,
                screenX,
                screenY,
                SCREEN_HEIGHT,
                SCREEN_WIDTH,
            )
        }
    }

    /**
     * Render the themed wallpaper for the large smartphone.
     * Uses the theme's large wallpaper texture, falling back to the default
     * large wallpaper if rendering fails.
     */
    fun renderLargeTheme(
        guiGraphics: class_332,
        theme: SmartphoneTheme,
        screenX: Int,
        screenY: Int,
    ) {
        val matrices: class_4587 = guiGraphics.method_51448()
        // The texture is read once so the draw and the warning name the same texture.
        val texture = theme.getLargeWallpaperTexture()

        try {
            blitk(
                matrices,
                texture,
                screenX,
                screenY,
                SCREEN_HEIGHT,
                LARGE_SCREEN_WIDTH,
            )
        } catch (e: Exception) {
            CobblemonSmartphone.LOGGER.warn("Failed to render large theme wallpaper {}: {}", texture, e.message)
            blitk(
                matrices,
                SmartphoneTheme.DEFAULT_LARGE_WALLPAPER,
                screenX,
                screenY,
                SCREEN_HEIGHT,
                LARGE_SCREEN_WIDTH,
            )
        }
    }

    /**
     * Render a scaled preview of the theme wallpaper for the theme picker.
     *
     * @param guiGraphics The gui graphics context
     * @param theme The theme to preview
     * @param x Preview X position
     * @param y Preview Y position
     * @param width Preview width
     * @param height Preview height
     */
    fun renderPreview(
        guiGraphics: class_332,
        theme: SmartphoneTheme,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
    ) {
        val matrices: class_4587 = guiGraphics.method_51448()

        // The pose is pushed so the translate and scale below apply only to this preview. It is
        // popped at the end.
        matrices.method_22903()
        matrices.method_46416(x.toFloat(), y.toFloat(), 0f)
        // Float division keeps fractional scales. For example, a 65×103 preview scales by
        // 65/131≈0.496 and 103/207≈0.498, which shrinks the full 131×207 blit to fit.
        matrices.method_22905(
            width.toFloat() / SCREEN_WIDTH,
            height.toFloat() / SCREEN_HEIGHT,
            1f,
        )

        try {
            // The origin is 0,0 because the translate above already moved it to (x, y).
            blitk(
                matrices,
                theme.wallpaper,
                0,
                0,
                SCREEN_HEIGHT,
                SCREEN_WIDTH,
            )
        } catch (e: Exception) {
            CobblemonSmartphone.LOGGER.warn("Failed to render theme preview {}: {}", theme.wallpaper, e.message)
            blitk(
                matrices,
                SmartphoneTheme.DEFAULT_WALLPAPER,
                0,
                0,
                SCREEN_HEIGHT,
                SCREEN_WIDTH,
            )
        }

        matrices.method_22909()
    }
}
