/*
 * Adds a Rotom fusion choice to the Pokémon interaction wheel on the client. On each
 * wheel-creation event it finds the clicked Pokémon entity and checks that it is a Rotom owned by
 * the local player. The option is enabled only when the player carries a smartphone that is not
 * yet a Rotom phone. Choosing it sends a FuseRotomPacket with the Pokémon's ID to the server and
 * closes the screen. The option only appears once register has run.
 */
package com.selvomex.cobblemon_smartphone.client

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selvomex.cobblemon_smartphone.item.SmartphoneItem
import com.selvomex.cobblemon_smartphone.network.packet.FuseRotomPacket
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper

import net.minecraft.class_2960
import net.minecraft.class_310

import org.joml.Vector3f

object RotomInteractionClientHandler {
    private val FUSE_ICON = class_2960.method_60655("cobblemon_smartphone", "textures/gui/interact/interact_wheel_icon_rotom_fuse.png")

    fun register() {
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe { event ->
            val level = class_310.method_1551().field_1687 ?: return@subscribe
            // If either the level or the player is null, the event is dropped and the wheel gets
            // no fuse option.
            val player = class_310.method_1551().field_1724 ?: return@subscribe

            // Find the Pokémon entity in range
            val entity = level.method_8390(
                PokemonEntity::class.java,
                player.method_5829().method_1014(16.0)
            ) { it.method_5667() == event.pokemonID }.firstOrNull()
            ?: run {
                // Fallback: check all entities
                level.method_18112().firstOrNull { it.method_5667() == event.pokemonID } as? PokemonEntity
            } ?: return@subscribe

            // The entity is first searched for in the player's box grown by 16 blocks on each
            // side; the full entity list is scanned only when that finds nothing.
            val pokemon = entity.pokemon
            
            // Check if it's Rotom
            val isRotom = pokemon.species.name.equals("rotom", ignoreCase = true) || 
                          pokemon.species.resourceIdentifier.method_12832() == "rotom"
            // The species name match ignores case, but the identifier path must be exactly
            // "rotom".
            if (!isRotom) return@subscribe

            // Only show for the owner
            if (entity.method_6139() != player.method_5667()) return@subscribe

            // Check for unfused smartphone
            val hasUnfusedPhone = player.method_31548().field_7547.any { 
                // Any stack in field_7547 counts, and the stack from method_6079 is checked as
                // well.
                it.method_7909() is SmartphoneItem && !SmartphoneHelper.isRotomPhone(it) 
            } || ((player.method_6079().method_7909() is SmartphoneItem) && !SmartphoneHelper.isRotomPhone(player.method_6079()))

            // Without a phone the option is disabled, tinted to half grey and given the no-phone
            // label key.
            val option = InteractWheelOption(
                FUSE_ICON,
                null,
                hasUnfusedPhone,
                if (hasUnfusedPhone) "cobblemon_smartphone.interact.fuse_rotom" else "cobblemon_smartphone.interact.fuse_rotom_no_phone",
                { if (hasUnfusedPhone) null else Vector3f(0.5f, 0.5f, 0.5f) },
                {
                    // The action repeats the phone check, so a disabled option never sends a
                    // packet.
                    if (hasUnfusedPhone) {
                        FuseRotomPacket(event.pokemonID).sendToServer()
                        class_310.method_1551().method_1507(null)
                    }
                }
            )

            // Add option to the east slot, or to any free slot if it is taken
            if (!event.options.containsKey(Orientation.EAST)) {
                // The east slot is preferred; if another option already holds it, addFillingOption
                // places this one elsewhere.
                event.addOption(Orientation.EAST, option)
            } else {
                event.addFillingOption(option)
            }
        }
    }
}
