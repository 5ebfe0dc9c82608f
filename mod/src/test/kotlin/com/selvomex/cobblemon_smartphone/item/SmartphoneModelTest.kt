/*
 * Checks that the red phone's hand model is baked under its colour's hand model path with the
 * inventory variant. It also checks that rendering the stack swaps in that model for one display
 * context but keeps the given model in another. The renderer records the last model it drew for
 * each context in lastModels, and the assertions read that map back after each render call.
 */
package com.selvomex.cobblemon_smartphone.item

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import net.minecraft.class_1091
import net.minecraft.class_1799
import net.minecraft.class_4587
import net.minecraft.class_811
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SmartphoneModelTest {
    @Test
    fun `a phone in hand is drawn with its colour's hand model, loaded under the inventory variant`() {
        TestHost.start()
        val client = TestHost.client
        val handId = class_1091(SmartphoneColor.RED.handModelPath, "inventory")
        // ModelLoaderMixin added the hand model to the models the loader bakes.
        assertEquals(handId, client.method_1554().method_4742(handId).id())

        val renderer = client.method_1480()
        val stack = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
        // The inventory model is fetched first and passed into both render calls, so any
        // difference seen in lastModels comes from the render call itself.
        val inventoryModel = renderer.method_4019(stack, null, null, 0)
        renderer.method_23179(stack, class_811.field_4322, false, class_4587(), null, 0, 0, inventoryModel)
        assertEquals(handId, renderer.lastModels[class_811.field_4322]!!.id())
        // In a GUI slot the model is left as it is.
        renderer.method_23179(stack, class_811.field_4317, false, class_4587(), null, 0, 0, inventoryModel)
        assertEquals(inventoryModel, renderer.lastModels[class_811.field_4317])
    }
}
