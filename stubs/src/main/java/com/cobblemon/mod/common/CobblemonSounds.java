// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common;

import net.minecraft.class_3414;

/** The host's sound events the mod plays. */
public final class CobblemonSounds {
    public static final class_3414 POKEDEX_CLICK = new class_3414();
    public static final class_3414 POKEDEX_OPEN = new class_3414();
    public static final class_3414 POKEDEX_CLOSE = new class_3414();
    public static final class_3414 POKEDEX_SCAN_DETAIL = new class_3414();
    public static final class_3414 POKEDEX_SCAN_LOOP = new class_3414();
    public static final class_3414 POKEDEX_SCAN_REGISTER_POKEMON = new class_3414();
    public static final class_3414 POKE_BALL_SHINY_SEND_OUT = new class_3414();
    public static final class_3414 FISHING_NOTIFICATION = new class_3414();
    public static final class_3414 GUI_CLICK = new class_3414();

    private CobblemonSounds() {}
}
