// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import net.minecraft.class_3222;

/** A player in a battle. */
public class PlayerBattleActor extends BattleActor {
    private final class_3222 entity;

    public PlayerBattleActor(class_3222 entity) { this.entity = entity; }

    /** Null when the player is offline. */
    public class_3222 getEntity() { return entity; }
}
