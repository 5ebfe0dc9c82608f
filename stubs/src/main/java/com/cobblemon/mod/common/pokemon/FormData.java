// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.pokemon;

/** A form of a species; only its name is read. */
public class FormData {
    private final String name;

    public FormData(String name) { this.name = name; }

    public String getName() { return name; }
}
