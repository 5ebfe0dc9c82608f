// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.types;

/** A Pokémon type, named in lowercase ("electric"). */
public final class ElementalType {
    private final String name;

    public ElementalType(String name) { this.name = name; }

    public String getName() { return name; }

    @Override public String toString() { return name; }
}
