package com.selvomex.cobblemon_smartphone.command

import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.selvomex.cobblemon_smartphone.social.SmartphoneInteractionManager
import net.minecraft.class_2168
import net.minecraft.class_2170

/**
 * The commands behind the [Accept] / [Decline] buttons of a battle or trade request:
 * /social accept [id] and /social decline [id]; without an id they answer the newest request.
 */
object SocialCommands {
    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("social")
                .then(class_2170.method_9247("accept")
                    .executes { SmartphoneInteractionManager.handleAcceptCommand(it, null) }
                    .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes { SmartphoneInteractionManager.handleAcceptCommand(it, StringArgumentType.getString(it, "id")) }))
                .then(class_2170.method_9247("decline")
                    .executes { SmartphoneInteractionManager.handleDeclineCommand(it, null) }
                    .then(class_2170.method_9244("id", StringArgumentType.word())
                        .executes { SmartphoneInteractionManager.handleDeclineCommand(it, StringArgumentType.getString(it, "id")) }))
        )
    }
}
