package com.selvomex.cobblemon_smartphone.social

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.mojang.authlib.GameProfile
import net.minecraft.class_591
import net.minecraft.class_742
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.UUID

class SelfiePoseTest {
    @Test
    fun `a player taking a selfie holds the phone up and the sleeve follows the arm`() {
        TestHost.start()
        val session = TestHost.Session("selfie-world")
        val me = session.join(UUID.randomUUID(), "Ash")
        val friend = class_742(session.client.field_1687, GameProfile(UUID.randomUUID(), "Misty"))
        val model = class_591<class_742>(false)

        model.method_2819(friend, 0f, 0f, 0f, 0f, 0f)
        assertEquals(0f, model.field_3401.field_3654)

        RotomClientManager.setRemotePlayerOpen(friend.method_5667(), isOpen = true, isSelfie = true)
        model.method_2819(friend, 0f, 0f, 0f, 0f, 0f)
        assertEquals(-1.45f, model.field_3401.field_3654, 1e-4f)
        assertEquals(-0.20f, model.field_3398.field_3654, 1e-4f)
        session.leave(me)
    }
}
