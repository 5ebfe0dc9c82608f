package com.selvomex.cobblemon_smartphone.api

import com.selvomex.cobblemon_smartphone.ModChecker
import com.selvomex.cobblemon_smartphone.network.packet.ExecuteDatapackActionPacket
import com.selvomex.cobblemon_smartphone.network.packet.SyncedActionData
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import net.minecraft.class_2960
import net.minecraft.class_310

/** An app that a datapack adds, synced to the client; the server carries out its click. */
class DatapackAction(private val data: SyncedActionData) : SmartphoneAction {
    override val id: String get() = data.id
    override val texture: class_2960 = class_2960.method_60654(data.texture)
    override val hoverTexture: class_2960 = class_2960.method_60654(data.hoverTexture)
    val requireUpgrade: String? get() = data.requireUpgrade
    val requireMod: String? get() = data.requireMod
    val cooldownSeconds: Int get() = data.cooldownSeconds
    val patchouliBook: String? get() = data.patchouliBook
    val openScreen: String? get() = data.openScreen

    /** Shown only while the mod it needs, if any, is loaded, and the upgrade it needs, if any, is on the phone in use. */
    override val isEnabled: Boolean get() = requireMod?.let(ModChecker::isModLoaded) != false && requireUpgrade.let { upgrade ->
        upgrade.isNullOrBlank() || class_310.method_1551().field_1724?.let { SmartphoneHelper.satisfiesUpgradeRequirement(it, upgrade, id) } == true
    }

    override fun onClick() = ExecuteDatapackActionPacket(id).sendToServer()
}
