// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common;

import net.minecraft.class_2960;
import net.minecraft.class_3414;

/** The host's sound events the mod plays. */
public final class CobblemonSounds {
    public static final class_3414 POKEDEX_CLICK = sound("pokedex_click");
    public static final class_3414 POKEDEX_OPEN = sound("pokedex_open");
    public static final class_3414 POKEDEX_CLOSE = sound("pokedex_close");
    public static final class_3414 POKEDEX_SCAN_DETAIL = sound("pokedex_scan_detail");
    public static final class_3414 POKEDEX_SCAN_LOOP = sound("pokedex_scan_loop");
    public static final class_3414 POKEDEX_SCAN_REGISTER_POKEMON = sound("pokedex_scan_register_pokemon");
    public static final class_3414 POKE_BALL_SHINY_SEND_OUT = sound("poke_ball_shiny_send_out");
    public static final class_3414 FISHING_NOTIFICATION = sound("fishing_notification");
    public static final class_3414 GUI_CLICK = sound("gui_click");

    private CobblemonSounds() {}

    private static class_3414 sound(String path) { return new class_3414(class_2960.method_60655("cobblemon", path)); }
}
