/*
 * Checks Rotom social sessions. Server-only players holding orange Rotom phones are placed within
 * two blocks of each other, and ticks run a second at a time until RotomClientManager reports a
 * session for one of them. Starting a session is a roll, so each second without one adds another
 * trainer whose id is smaller than any before; this newcomer makes a new group that rolls at once.
 * The loop stops after at most 39 newcomers, orders 999 down to 961. All trainers must then share
 * the session and the observer must not, and spreading the trainers 50 blocks apart must end it
 * within a second.
 */
package com.selvomex.cobblemon_smartphone.rotom

import com.selvomex.cobblemon_smartphone.TestHost
import com.selvomex.cobblemon_smartphone.client.render.RotomClientManager
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_1799
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.UUID

class RotomSocialSessionTest {
    @Test
    fun `idle Rotom phone players standing together start a social session that ends when they part`() {
        TestHost.start()
        val session = TestHost.Session("rotom-social-world")
        val observer = session.join(UUID.randomUUID(), "Oak")

        // Players on other clients, each with a Rotom phone, within a few blocks of each other.
        val trainers = mutableListOf<class_3222>()
        // Logs a trainer in on the server only, gives them a Rotom phone and places them at x on
        // the line z = 0.
        fun arrive(order: Long, x: Double) {
            // The UUID's high bits are Long.MIN_VALUE plus order, so a smaller order gives a
            // smaller id: order 999 sorts before 1000.
            val trainer = session.server.login(UUID(Long.MIN_VALUE + order, 0), "Trainer$order", null)
            val phone = class_1799(CobblemonSmartphoneItems.ORANGE_SMARTPHONE)
            SmartphoneHelper.setRotomPhone(phone, true)
            trainer.method_31548().method_7394(phone)
            trainer.method_5814(x, 64.0, 0.0)
            trainers += trainer
        }
        arrive(1000, 0.0)
        arrive(1001, 2.0)

        // A group rolls for a session once every few seconds; a newcomer with the smallest id
        // makes a new group that rolls at once.
        var order = 999L
        while (trainers.none { RotomClientManager.hasActiveSessionFor(it.method_5667()) } && order > 960) {
            repeat(20) { session.tick() }
            if (trainers.none { RotomClientManager.hasActiveSessionFor(it.method_5667()) }) arrive(order--, 1.0)
        }
        // Every trainer, newcomers included, must be in the session.
        assertTrue(trainers.all { RotomClientManager.hasActiveSessionFor(it.method_5667()) })
        assertFalse(RotomClientManager.hasActiveSessionFor(observer.method_5667()))

        // Trainer i moves to x = 50 × i, so any two trainers are at least 50 blocks apart.
        trainers.forEachIndexed { i, trainer -> trainer.method_5814(i * 50.0, 64.0, 0.0) }
        repeat(20) { session.tick() }
        assertTrue(trainers.none { RotomClientManager.hasActiveSessionFor(it.method_5667()) })

        trainers.forEach { session.server.logout(it) }
        session.leave(observer)
    }
}
