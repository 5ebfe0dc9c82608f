// Plain stand-in for the Pokémon host mod's interact wheel screen, written for this project.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.joml.Vector3f;

/**
 * The wheel shown on interacting with one's own Pokémon: the options the mods added through the
 * interaction GUI creation event, each drawn as its tooltip on its side of the screen's middle. A
 * click on a side presses that side's option, if it is enabled.
 */
public class InteractWheelGUI extends class_437 {
    private final Map<Orientation, InteractWheelOption> options;

    public InteractWheelGUI(Map<Orientation, InteractWheelOption> options) {
        super(class_2561.method_43470("Interact"));
        this.options = options.isEmpty() ? Map.of() : Collections.unmodifiableMap(new EnumMap<>(options));
    }

    /** The wheel for the Pokémon entity with this id, with the options the event's subscribers add. */
    public static InteractWheelGUI create(UUID pokemonID) {
        PokemonInteractionGUICreationEvent event = new PokemonInteractionGUICreationEvent(pokemonID);
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.emit(event);
        return new InteractWheelGUI(event.getOptions());
    }

    public Map<Orientation, InteractWheelOption> getOptions() { return options; }

    /** Presses the option on that side; false when there is none or it is disabled. */
    public boolean choose(Orientation orientation) {
        InteractWheelOption option = options.get(orientation);
        if (option == null || !option.getEnabled()) return false;
        option.getOnPress().run();
        return true;
    }

    @Override public boolean method_25402(double x, double y, int button) { // mouseClicked
        double dx = x - field_22789 / 2.0, dy = y - field_22790 / 2.0;
        return choose(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? Orientation.EAST : Orientation.WEST) : (dy > 0 ? Orientation.SOUTH : Orientation.NORTH));
    }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        int cx = field_22789 / 2, cy = field_22790 / 2;
        for (Map.Entry<Orientation, InteractWheelOption> e : options.entrySet()) {
            InteractWheelOption option = e.getValue();
            Vector3f tint = option.getColour().get();
            int color = tint == null ? (option.getEnabled() ? 0xFFFFFFFF : 0xFF808080)
                    : 0xFF000000 | (int) (tint.x * 255) << 16 | (int) (tint.y * 255) << 8 | (int) (tint.z * 255);
            int x = cx + switch (e.getKey()) { case EAST -> 80; case WEST -> -80; default -> 0; };
            int y = cy + switch (e.getKey()) { case NORTH -> -40; case SOUTH -> 40; default -> 0; } - 4;
            context.method_27534(field_22793, class_2561.method_43471(option.getTooltipText()), x, y, color);
        }
    }
}
