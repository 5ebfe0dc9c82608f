// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

/**
 * A move, known by its lowercase name ("thundershock"): its type, its damage category ("physical",
 * "special" or "status"), its power (0 for none) and its accuracy in percent (-1 when it never misses).
 */
public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final String damageCategory;
    private final double power;
    private final double accuracy;

    public MoveTemplate(String name, ElementalType elementalType, String damageCategory, double power, double accuracy) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
        this.accuracy = accuracy;
    }

    public String getName() { return name; }
    public ElementalType getElementalType() { return elementalType; }
    public String getDamageCategory() { return damageCategory; }
    public double getPower() { return power; }
    public double getAccuracy() { return accuracy; }

    @Override public String toString() { return name; }
}
