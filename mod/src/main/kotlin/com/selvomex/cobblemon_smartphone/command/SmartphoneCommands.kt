/*
 * Registers a "smartphone" command tree with two subcommands of its own plus the subcommand from
 * CalendarCommands.buildSubcommand(). The "screens" branch reads every screen from
 * DatapackScreenLoader and reports their ids. The "screen" branch requires a smartphone or level 2
 * permission, looks up the trimmed id through the same loader, and sends the player an
 * OpenDatapackScreenPacket. Failures return 0, successes Command.SINGLE_SUCCESS.
 */
package com.selvomex.cobblemon_smartphone.command

import com.mojang.brigadier.Command
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType
import com.selvomex.cobblemon_smartphone.network.packet.OpenDatapackScreenPacket
import com.selvomex.cobblemon_smartphone.ui.datapack.DatapackScreenLoader
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2168
import net.minecraft.class_2170
import net.minecraft.class_2561

/**
 * Command registration for Cobblemon Smartphone.
 *
 * ## Usage
 * /smartphone screens               - List loaded datapack screen IDs
 * /smartphone screen <id>           - Open a datapack screen by ID
 */
object SmartphoneCommands {

    fun register(dispatcher: CommandDispatcher<class_2168>) {
        dispatcher.register(
            class_2170.method_9247("smartphone")
                .then(class_2170.method_9247("screens")
                    .executes { ctx ->
                        val screens = DatapackScreenLoader.getAllScreens()
                        // An empty loader gets its own message, so the caller never sees a bare
                        // "Datapack screens (0): " line.
                        if (screens.isEmpty()) {
                            ctx.source.method_9226({ class_2561.method_43470("No datapack smartphone screens loaded.") }, false)
                        } else {
                            // For screens with ids "a" and "b", the message reads "Datapack
                            // screens (2): a, b".
                            val ids = screens.joinToString(", ") { it.id }
                            ctx.source.method_9226(
                                { class_2561.method_43470("Datapack screens (${screens.size}): $ids") },
                                false,
                            )
                        }
                        Command.SINGLE_SUCCESS
                    }
                )
                .then(class_2170.method_9247("screen")
                    .then(class_2170.method_9244("id", StringArgumentType.greedyString())
                        .executes { ctx ->
                            val player = ctx.source.method_9207()
                            // Players without a smartphone need op level 2
                            if (
                                SmartphoneHelper.getSmartphone(player) == null &&
                                !ctx.source.method_9259(2)
                            ) {
                                ctx.source.method_9213(
                                    class_2561.method_43471("message.cobblemon_smartphone.no_smartphone")
                                )
                                // Returning 0 reports failure and stops before the id is read or
                                // looked up.
                                return@executes 0
                            }
                            // The greedy argument takes the rest of the input, spaces included;
                            // trimming makes " foo " match the screen "foo".
                            val id = StringArgumentType.getString(ctx, "id").trim()
                            val screen = DatapackScreenLoader.getScreen(id)
                            if (screen == null) {
                                ctx.source.method_9213(class_2561.method_43470("Unknown datapack screen: $id"))
                                return@executes 0
                            }

                            // The packet carries the id held by the loaded screen object, not the
                            // raw argument text.
                            OpenDatapackScreenPacket(screen.id).sendToPlayer(player)
                            Command.SINGLE_SUCCESS
                        }
                    )
                )
                .then(CalendarCommands.buildSubcommand())
        )
    }
}
