/*
 * Packet carrying a vote for one option of a poll post, naming the post by its Long id and the
 * option by its index.
 */
package com.selvomex.cobblemon_smartphone.network.packet

import com.selvomex.cobblemon_smartphone.util.smartphoneResource

import net.minecraft.class_2960
import net.minecraft.class_9129

class VotePollPacket(val postId: Long, val optionIndex: Int) : CobblemonSmartphoneNetworkPacket<VotePollPacket> {
  override val id: class_2960 = ID

  override fun encode(buffer: class_9129) {
    buffer.method_10791(postId)
    buffer.method_10804(optionIndex)
  }

  companion object {
    val ID = smartphoneResource("vote_poll")

    fun decode(buffer: class_9129): VotePollPacket {
      // Reads the id before the index, mirroring encode; changing the order on only one side would
      // misread the buffer.
      val postId = buffer.method_10792()
      val optionIndex = buffer.method_10816()
      return VotePollPacket(postId, optionIndex)
    }
  }
}
