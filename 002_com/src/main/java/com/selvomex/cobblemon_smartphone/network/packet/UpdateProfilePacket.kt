/*
 * Carries a profile edit, a bio text and a favorite party slot number, that encode writes and the
 * companion's decode rebuilds.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class UpdateProfilePacket(val bio: String, val favoritePartySlot: Int) :
  CobblemonSmartphoneNetworkPacket<UpdateProfilePacket> {
  override val id: class_2960 = ID

  override fun encode(buffer: class_9129) {
    buffer.method_10788(bio, 512)
    buffer.method_10804(favoritePartySlot)
  }

  companion object {
    val ID = smartphoneResource("update_profile")

    fun decode(buffer: class_9129): UpdateProfilePacket {
      // Uses the same 512 bound passed in encode, and the two reads must stay in encode's order,
      // bio before slot.
      val bio = buffer.method_10800(512)
      val favoritePartySlot = buffer.method_10816()
      return UpdateProfilePacket(bio, favoritePartySlot)
    }
  }
}
