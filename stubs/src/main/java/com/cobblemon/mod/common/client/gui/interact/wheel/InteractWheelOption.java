// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import org.joml.Vector3f;

/** An entry on the interaction wheel: icons, enabled state, tooltip key, tint (null: none) and the action on press. */
public class InteractWheelOption {
    private final class_2960 iconResource;
    private final class_2960 secondaryIconResource;
    private final boolean enabled;
    private final String tooltipText;
    private final Supplier<Vector3f> colour;
    private final Runnable onPress;

    public InteractWheelOption(class_2960 iconResource, class_2960 secondaryIconResource, boolean enabled,
                               String tooltipText, Supplier<Vector3f> colour, Runnable onPress) {
        this.iconResource = iconResource;
        this.secondaryIconResource = secondaryIconResource;
        this.enabled = enabled;
        this.tooltipText = tooltipText;
        this.colour = colour;
        this.onPress = onPress;
    }

    public class_2960 getIconResource() { return iconResource; }
    public class_2960 getSecondaryIconResource() { return secondaryIconResource; }
    public boolean getEnabled() { return enabled; }
    public String getTooltipText() { return tooltipText; }
    public Supplier<Vector3f> getColour() { return colour; }
    public Runnable getOnPress() { return onPress; }
}
