package com.selvomex.cobblemon_smartphone

import com.selvomex.cobblemon_smartphone.client.social.SocialClientSession
import com.selvomex.cobblemon_smartphone.network.packet.CobblemonSmartphoneNetworkPacket
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3244
import net.minecraft.class_634
import net.minecraft.server.MinecraftServer
import java.util.UUID

/**
 * A test session for the social app: the test client plays [me]; other players join the same
 * server with their own connection ([Other]), so two players can act on each other.
 */
class SocialSession(worldName: String) {
    val session = TestHost.Session(worldName)
    val server get() = session.server
    /** What the test client's player was shown: chat and action-bar texts. */
    val shown = mutableListOf<String>()
    val meUuid: UUID = UUID.randomUUID()
    val me: class_3222

    init {
        TestHost.start()
        SocialClientSession.clear()
        session.client.messageSink = java.util.function.BiConsumer { message, _ -> shown.add(message.string) }
        me = session.join(meUuid, "Ash")
    }

    fun join(name: String) = Other(server, UUID.randomUUID(), name)

    /** Lets the server handle what arrived and the client read the answers. */
    fun tick(times: Int = 1) = repeat(times) { session.tick() }

    /** Another player with their own client end, which keeps every packet and message it gets. */
    class Other(private val server: MinecraftServer, val uuid: UUID, val name: String) {
        val received = mutableListOf<Any>()
        val shown = mutableListOf<String>()
        val player: class_3222 = server.login(uuid, name, object : class_3244.ClientLink {
            override fun packet(id: class_2960, bytes: ByteArray) {
                received += PayloadTypeRegistry.playS2C().decode(id, bytes)
            }

            override fun message(message: class_2561, overlay: Boolean) {
                shown += message.string
            }
        })
        private val connection = class_634(server, player)

        fun send(packet: CobblemonSmartphoneNetworkPacket<*>) {
            connection.sendPacket(packet.id, PayloadTypeRegistry.playC2S().encode(packet.id, packet))
        }

        inline fun <reified T> all(): List<T> = received.filterIsInstance<T>()
    }
}
