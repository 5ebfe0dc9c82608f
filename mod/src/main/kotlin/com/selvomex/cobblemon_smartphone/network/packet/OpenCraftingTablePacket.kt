package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2960
import net.minecraft.class_9129

/** Client to server: open a crafting grid without a crafting table. */
class OpenCraftingTablePacket : CobblemonSmartphoneNetworkPacket<OpenCraftingTablePacket> {
    override val id: class_2960 = ID

    override fun encode(buffer: class_9129) {}

    companion object {
        val ID: class_2960 = smartphoneResource("open_crafting_table")

        fun decode(buffer: class_9129) = OpenCraftingTablePacket()
    }
}
