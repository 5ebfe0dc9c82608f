package com.selvomex.cobblemon_smartphone.client.ui.hd

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.theme.SmartphoneTheme
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import java.awt.image.BufferedImage
import java.util.UUID

class HdPhoneScreenTest {
    /** A free-size screen: a button over a scrolling list of green rows. */
    private class TestScreen : HdPhoneScreen(SmartphoneColor.RED, styleOverride = HdUiStyle.HD) {
        override val viewportMode = ViewportMode.Free(300f, 260f)
        var clicks = 0
        var primary = 0
        lateinit var button: ButtonNode
        lateinit var firstRow: RowNode

        override fun buildContent(theme: SmartphoneTheme, builder: HdBuilder) {
            primary = theme.colors.primary
            button = builder.button("Go", variant = ButtonNode.Variant.PRIMARY, onClick = { clicks++ }) {
                width = HdSizeSpec.Fixed(80f)
                height = HdSizeSpec.Fixed(30f)
            }
            builder.scroll("list", gap = 4f, padding = HdPadding.all(4f)) { list ->
                repeat(20) { i ->
                    val row = list.row(width = HdSizeSpec.Fill, height = HdSizeSpec.Fixed(20f),
                        background = HdBackground(HdColorSpec.Fixed(GREEN))) { r -> r.text("Row $i") }
                    if (i == 0) firstRow = row
                }
            }
        }

        fun viewport() = currentViewport()
    }

    private fun render(screen: TestScreen): BufferedImage {
        val image = BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB)
        screen.method_25394(class_332(image), 0, 0, 0f)
        return image
    }

    @Test
    fun `a laid out HD tree paints, takes a click on its button and scrolls its list`() {
        TestHost.start()
        val session = TestHost.Session("hd-world")
        val player = session.join(UUID.randomUUID(), "Brock")
        val screen = TestScreen()
        session.client.method_1507(screen)
        var image = render(screen)
        val vp = screen.viewport()

        // The button sits at the top of the 300 × 260 dp screen, 80 × 30 dp, and is painted there.
        assertEquals(HdBounds(0f, 0f, 80f, 30f), screen.button.bounds)
        val bx = vp.toMcGuiX(4f).toDouble()
        val by = vp.toMcGuiY(15f).toDouble()
        assertEquals(screen.primary, image.getRGB(bx.toInt(), by.toInt()))

        // A press and release on the button runs its onClick once; one beside it does nothing.
        screen.method_25402(bx, by, 0)
        screen.method_25406(bx, by, 0)
        assertEquals(1, screen.clicks)
        screen.method_25402(vp.toMcGuiX(150f).toDouble(), by, 0)
        screen.method_25406(vp.toMcGuiX(150f).toDouble(), by, 0)
        assertEquals(1, screen.clicks)

        // The list fills the rest of the height; its first row starts 4 dp into it and is green.
        val rowTop = screen.firstRow.bounds.y
        assertEquals(34f, rowTop)
        val px = vp.toMcGuiX(150f).toInt()
        assertEquals(GREEN, image.getRGB(px, vp.toMcGuiY(rowTop + 2f).toInt()))

        // One notch down moves the content up by 24 dp, and the offset is kept for the next frame.
        screen.method_25401(vp.toMcGuiX(150f).toDouble(), vp.toMcGuiY(100f).toDouble(), 0.0, -1.0)
        image = render(screen)
        assertEquals(rowTop - 24f, screen.firstRow.bounds.y)
        assertEquals(24f, screen.stateStore.scroll("list").offset)
        // The first row now lies above the list, clipped away: the button's row of pixels past the
        // button shows no green.
        assertNotEquals(GREEN, image.getRGB(px, vp.toMcGuiY(rowTop - 20f).toInt()))

        session.leave(player)
    }

    private companion object {
        const val GREEN = 0xFF00FF00.toInt()
    }
}
