// Plain stand-in for the Pokémon host mod's API, written for this project: members the mod calls only.
package com.cobblemon.mod.common.api.abilities;

/** An ability, known by its lowercase name ("static"), with its name and description language keys. */
public class AbilityTemplate {
    private final String name;

    public AbilityTemplate(String name) { this.name = name; }

    public String getName() { return name; }

    /** "cobblemon.ability.static.desc". */
    public String getDescription() { return "cobblemon.ability." + name + ".desc"; }

    @Override public String toString() { return name; }
}
