// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.battles;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** A battle that could not start: the translation key of the reason, and the English text shown without a translation. */
public class ErroredBattleStart extends BattleStartResult {
    private final String reasonKey;
    private final String fallback;

    public ErroredBattleStart(String reasonKey, String fallback) {
        this.reasonKey = reasonKey;
        this.fallback = fallback;
    }

    public String getReasonKey() { return reasonKey; }

    /** Tells the player why, in chat. */
    public void sendTo(class_3222 player) {
        player.method_7353(class_2561.method_48321(reasonKey, fallback), false);
    }
}
