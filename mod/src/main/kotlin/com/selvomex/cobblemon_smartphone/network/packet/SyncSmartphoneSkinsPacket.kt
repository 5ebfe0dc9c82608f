/*
 * Serializes a list of smartphone skins so they can be sent over the network, and rebuilds the
 * list on the receiving side. encode writes each skin as a fixed sequence of fields: id, name,
 * five optional resource strings, a counted list of colors, a locked flag and an optional upgrade.
 * The companion decode reads the fields back in exactly that order, so adding or reordering a
 * field on one side requires the same change on the other. Both sides cap skins at 256, strings at
 * 256 characters and colors at 64.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.skin.SmartphoneSkin
import com.selvomex.cobblemon_smartphone.util.smartphoneResource
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_9129

class SyncSmartphoneSkinsPacket(
    val skins: List<SmartphoneSkin>
) : CobblemonSmartphoneNetworkPacket<SyncSmartphoneSkinsPacket> {

    override val id: class_2960
        get() = ID

    override fun encode(buffer: class_9129) {
        // The skin list is capped at MAX_SKINS before its size is written, so the written count
        // matches decode's bound; for example, 300 skins send only the first 256.
        val capped = skins.take(MAX_SKINS)
        buffer.method_10804(capped.size)
        for (s in capped) {
            buffer.method_10788(s.id, MAX_STR)
            // Only the resolved string of the name is sent, so decode has to infer from its text
            // whether it was a translation key.
            val nameStr = s.name.string
            buffer.method_10788(nameStr, MAX_STR)
            // A null value is written as "", which decode turns back into null, so an empty
            // resource string cannot be told apart from a missing one.
            buffer.method_10788(s.handModel?.toString() ?: "", MAX_STR)
            buffer.method_10788(s.rotomModel?.toString() ?: "", MAX_STR)
            buffer.method_10788(s.inventoryModel?.toString() ?: "", MAX_STR)
            buffer.method_10788(s.frameTexture?.toString() ?: "", MAX_STR)
            buffer.method_10788(s.largeFrameTexture?.toString() ?: "", MAX_STR)
            // The color list is capped at 64 to match the 64 bound decode applies to both the
            // color count and each color string.
            val colors = s.allowedColors.take(64)
            buffer.method_10804(colors.size)
            for (c in colors) {
                buffer.method_10788(c, 64)
            }
            buffer.method_52964(s.locked)
            buffer.method_10788(s.requiredUpgrade ?: "", MAX_STR)
        }
    }

    companion object {
        val ID: class_2960 = smartphoneResource("sync_smartphone_skins")
        private const val MAX_SKINS = 256
        private const val MAX_STR = 256

        fun decode(buffer: class_9129): SyncSmartphoneSkinsPacket {
            // The count is clamped to 0..MAX_SKINS, so the list's initial capacity never exceeds
            // 256.
            val skinCount = buffer.method_10816().coerceIn(0, MAX_SKINS)
            val skins = ArrayList<SmartphoneSkin>(skinCount)
            for (i in 0 until skinCount) {
                val id = buffer.method_10800(MAX_STR)
                val nameStr = buffer.method_10800(MAX_STR)
                // Names containing a dot are treated as translation keys
                val name = if (nameStr.contains('.')) class_2561.method_43471(nameStr) else class_2561.method_43470(nameStr)
                val handStr = buffer.method_10800(MAX_STR)
                val rotomStr = buffer.method_10800(MAX_STR)
                val invStr = buffer.method_10800(MAX_STR)
                val frameStr = buffer.method_10800(MAX_STR)
                val largeFrameStr = buffer.method_10800(MAX_STR)
                val colorCount = buffer.method_10816().coerceIn(0, 64)
                // A LinkedHashSet keeps the colors in the order they were sent and drops
                // duplicates, so two identical entries decode as one.
                val colors = LinkedHashSet<String>()
                for (j in 0 until colorCount) {
                    colors.add(buffer.method_10800(64))
                }
                val locked = buffer.readBoolean()
                // An empty string means no upgrade is required and becomes null.
                val requiredUpgrade = buffer.method_10800(MAX_STR).takeIf { it.isNotEmpty() }
                skins.add(
                    SmartphoneSkin(
                        id = id,
                        name = name,
                        handModel = if (handStr.isNotEmpty()) class_2960.method_12829(handStr) else null,
                        rotomModel = if (rotomStr.isNotEmpty()) class_2960.method_12829(rotomStr) else null,
                        inventoryModel = if (invStr.isNotEmpty()) class_2960.method_12829(invStr) else null,
                        frameTexture = if (frameStr.isNotEmpty()) class_2960.method_12829(frameStr) else null,
                        largeFrameTexture = if (largeFrameStr.isNotEmpty()) class_2960.method_12829(largeFrameStr) else null,
                        allowedColors = colors,
                        locked = locked,
                        requiredUpgrade = requiredUpgrade
                    )
                )
            }
            return SyncSmartphoneSkinsPacket(skins)
        }
    }
}
