// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.events.pokedex.scanning.PokemonScannedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.TradeEvent;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.api.reactive.EventObservable;

/** The event channels the mod subscribes to or emits on. */
public final class CobblemonEvents {
    public static final EventObservable<PokemonCapturedEvent> POKEMON_CAPTURED = new EventObservable<>();
    public static final EventObservable<BattleVictoryEvent> BATTLE_VICTORY = new EventObservable<>();
    public static final EventObservable<TradeEvent.Post> TRADE_EVENT_POST = new EventObservable<>();
    public static final EventObservable<PokemonScannedEvent> POKEMON_SCANNED = new EventObservable<>();
    /** Client side. */
    public static final EventObservable<PokemonInteractionGUICreationEvent> POKEMON_INTERACTION_GUI_CREATION = new EventObservable<>();

    private CobblemonEvents() {}
}
