package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.CobblemonSmartphoneFabricNetworkManager
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_9129

/**
 * A packet of the mod: its id, how it writes itself (each packet's companion reads it back with
 * `decode`), and sending it either way through the network manager.
 */
interface CobblemonSmartphoneNetworkPacket<T : CobblemonSmartphoneNetworkPacket<T>> {
    val id: class_2960

    fun encode(buffer: class_9129)

    fun sendToServer() = CobblemonSmartphoneFabricNetworkManager.sendToServer(this)

    fun sendToPlayer(player: class_3222) = CobblemonSmartphoneFabricNetworkManager.sendToPlayer(player, this)
}
