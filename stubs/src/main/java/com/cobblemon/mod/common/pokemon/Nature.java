// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import net.minecraft.class_2960;

/** A nature, known by its identifier (e.g. cobblemon:hardy). */
public class Nature {
    /** The paths of the 25 natures' identifiers in the cobblemon namespace. */
    public static final List<String> NAMES = List.of("hardy", "lonely", "brave", "adamant", "naughty", "bold", "docile",
            "relaxed", "impish", "lax", "timid", "hasty", "serious", "jolly", "naive", "modest", "mild", "quiet", "bashful",
            "rash", "calm", "gentle", "sassy", "careful", "quirky");

    private final class_2960 name;

    public Nature(class_2960 name) { this.name = name; }

    public class_2960 getName() { return name; }

    @Override public boolean equals(Object o) { return o instanceof Nature n && n.name.equals(name); }
    @Override public int hashCode() { return name.hashCode(); }
    @Override public String toString() { return name.toString(); }
}
