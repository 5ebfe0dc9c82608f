// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2960;

/** A nature, known by its identifier (e.g. cobblemon:hardy). */
public class Nature {
    private final class_2960 name;

    public Nature(class_2960 name) { this.name = name; }

    public class_2960 getName() { return name; }

    @Override public boolean equals(Object o) { return o instanceof Nature n && n.name.equals(name); }
    @Override public int hashCode() { return name.hashCode(); }
    @Override public String toString() { return name.toString(); }
}
