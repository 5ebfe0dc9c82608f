// Plain stand-in for the Pokémon host mod's Poké Balls, written for this project.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * A ball, thrown with the use key at the wild Pokémon the player looks at within 10 blocks. It
 * catches with the chance (3 max HP - 2 HP) x catch rate x ball bonus / (3 max HP x 255); a ball
 * bonus of 255 always catches. A caught Pokémon leaves the world for the party (the PC when the
 * party is full) and is recorded in the player's Pokédex, and POKEMON_CAPTURED fires. The ball is
 * used up unless the player is creative.
 */
public class PokeBallItem extends class_1792 {
    public static final double RANGE = 10;
    private final int bonus;

    public PokeBallItem(int bonus) {
        super(new class_1792.class_1793());
        this.bonus = bonus;
    }

    @Override public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { // use
        class_1799 stack = user.method_5998(hand);
        if (world.field_9236 || !(user instanceof class_3222 player)) return class_1271.method_22427(stack);
        PokemonEntity target = lookedAt(player);
        if (target == null) {
            player.method_7353(class_2561.method_43470("The ball hits no wild Pokémon."), false);
            return class_1271.method_22430(stack);
        }
        if (!player.method_7337()) stack.method_7934(1);
        Pokemon pokemon = target.getPokemon();
        double chance = (3.0 * pokemon.getMaxHealth() - 2.0 * pokemon.getCurrentHealth()) * pokemon.getSpecies().getCatchRate() * bonus
                / (3.0 * pokemon.getMaxHealth() * 255);
        if (ThreadLocalRandom.current().nextDouble() >= chance) {
            player.method_7353(class_2561.method_43470(pokemon.getSpecies().getName() + " broke free!"), false);
            return class_1271.method_22427(stack);
        }
        target.method_31472();
        if (!PlayerPartyStore.forPlayer(player.method_5667()).add(pokemon)) PCStore.forPlayer(player.method_5667()).add(pokemon);
        Cobblemon.playerDataManager.getPokedexData(player).obtain(pokemon);
        player.method_7353(class_2561.method_43470("You caught " + pokemon.getSpecies().getName() + "!"), false);
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon, player));
        return class_1271.method_22427(stack);
    }

    /** The nearest living wild Pokémon whose middle lies within a block of the player's line of sight. */
    private static PokemonEntity lookedAt(class_3222 player) {
        class_243 eye = player.method_33571(), look = player.method_5828(1f);
        PokemonEntity best = null;
        double bestAlong = RANGE;
        for (PokemonEntity entity : player.method_51469().method_8390(PokemonEntity.class, player.method_5829().method_1014(RANGE),
                e -> e.method_5805() && e.getPokemon().isWild() && !e.isBattling())) {
            class_243 to = eye.method_1035(entity.method_19538().method_1031(0, entity.method_17682() / 2, 0));
            double along = to.field_1352 * look.field_1352 + to.field_1351 * look.field_1351 + to.field_1350 * look.field_1350;
            if (along > 0 && along <= bestAlong && to.method_1020(look.method_1021(along)).method_1033() <= 1) {
                best = entity;
                bestAlong = along;
            }
        }
        return best;
    }
}
